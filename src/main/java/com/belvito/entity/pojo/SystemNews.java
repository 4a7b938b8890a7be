/*
 * Carries one system message: a numeric id, a name, the message text and its time kept as a
 * string.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:系统消息
 */
public class SystemNews {
    /**
     * Primitive int, so an id that was never set reads 0.
     */
    private int id;
    private String name;
    private String context;//消息内容
    private String date;//如 "2016/12/25 10:00:00"，可由 new Date(String) 解析

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns the raw string; parsing or formatting is left to the caller.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
