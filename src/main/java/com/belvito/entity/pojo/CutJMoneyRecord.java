/*
 * Holds one deduction entry with an int id, a type, a status, a date and an amount. These are
 * exposed through plain getters and setters, with no validation and no toString.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:扣除用户简豆 明细
 */

public class CutJMoneyRecord {
    private int id;
    private String cutType;//扣除类型
    private int cutStatus;//扣除状态
    private String cutDate;//扣除时间
    /**
     * The amount is a String, so any arithmetic needs it parsed first, and it is null until set.
     */
    private String cutNum;//扣除金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCutType() {
        return cutType;
    }

    public void setCutType(String cutType) {
        this.cutType = cutType;
    }

    public int getCutStatus() {
        return cutStatus;
    }

    public void setCutStatus(int cutStatus) {
        this.cutStatus = cutStatus;
    }

    public String getCutDate() {
        return cutDate;
    }

    public void setCutDate(String cutDate) {
        this.cutDate = cutDate;
    }

    public String getCutNum() {
        return cutNum;
    }

    public void setCutNum(String cutNum) {
        this.cutNum = cutNum;
    }
}
