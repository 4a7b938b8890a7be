/*
 * Mutable job category row, mapped one field per column to the job table by BelviToDbService, with
 * a toString listing all four fields.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:岗位类别，两级目录（level 1 为一级，parentId 指向一级的 id）
 */
public class Job {
    private int id;
    private String name;
    /**
     * In BelviToDbService.selectJob a level or parentId of 0 counts as unset, so a query example
     * leaves both at their default 0 except for the one filter it needs.
     */
    private int level;
    private int parentId;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return "Job{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", parentId=" + parentId +
                '}';
    }
}
