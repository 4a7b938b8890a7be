/*
 * Serializable, read-only holder for a recruitment-fair event; with no setters or constructor
 * declared, its fields keep their zero or null defaults unless something outside the class fills
 * them.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;

/**
 * 类说明:招聘会活动
 */
public class Activities implements Serializable {
    private int id;
    private int type;
    private int term;//期数
    private String name;
    /**
     * Both times are long values, so they hold numeric timestamps, not formatted text.
     */
    private long releaseTime;
    private long endDate;
    /**
     * hiring and totalHiring are separate counts, and nothing in this class ties one to the other.
     */
    private int hiring;//已报名人数
    private int totalHiring;//招聘人数

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTerm() {
        return term;
    }

    public String getName() {
        return name;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getHiring() {
        return hiring;
    }

    public int getTotalHiring() {
        return totalHiring;
    }
}
