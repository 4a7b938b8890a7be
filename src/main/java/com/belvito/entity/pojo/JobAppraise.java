/*
 * Holds one rating of a job posting: four Integer flags, a free-text comment, and the reviewer's
 * resume name and logo with a creation time. The flags have setters so a new rating can be built,
 * while the comment, reviewer fields and time are read-only.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:职位评价
 */
public class JobAppraise {
    /**
     * Each flag is an Integer and can be null as well as 0 or 1, so compare with equals or check
     * for null before unboxing.
     */
    private Integer contact;//1 未接通电话
    private Integer real;//1 比较可信
    private Integer attitude;//1 态度好
    private Integer intermediary;//1 是中介
    private String comment;
    private String resumeLogo;
    private String resumeName;
    /**
     * A long, so it holds a numeric timestamp rather than formatted text.
     */
    private long createTime;

    public void setContact(Integer contact) {
        this.contact = contact;
    }

    public Integer getReal() {
        return real;
    }

    public void setReal(Integer real) {
        this.real = real;
    }

    public Integer getAttitude() {
        return attitude;
    }

    public void setAttitude(Integer attitude) {
        this.attitude = attitude;
    }

    public Integer getIntermediary() {
        return intermediary;
    }

    public void setIntermediary(Integer intermediary) {
        this.intermediary = intermediary;
    }

    public String getComment() {
        return comment;
    }

    public String getResumeLogo() {
        return resumeLogo;
    }

    public String getResumeName() {
        return resumeName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
