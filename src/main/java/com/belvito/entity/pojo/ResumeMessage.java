/*
 * Holds display data for one resume: the owner id, the resume id, its logo, position, name,
 * address, expected salary, a distance, the owner's avatar and a collect time. It is a mutable
 * bean with one getter and setter per field and no validation. It has no toString, so logging it
 * prints only the default Object form.
 */
package com.belvito.entity.pojo;

public class ResumeMessage {
    /**
     * The int ids default to 0 when never set, which cannot be told apart from a stored id of 0.
     */
    private int id;
    private int uid;//简历所属人id
    private int resumeId;//简历id
    private String resumeLogo;//简历框架头像
    private String resumePosition;//简历职位
    private String resumeName;//简历题目姓名
    private String resumeAddress;//简历所在地
    private String resumeSalary;//簡歷期望薪資
    /**
     * Distance is carried as a String, so whoever sets it decides its unit and format, and sorting
     * by it needs parsing first.
     */
    private String distance;//计算距离
    private String personAvatar;//用户头像
    private String collectTime;//收藏时间
    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersonAvatar() {
        return personAvatar;
    }

    public void setPersonAvatar(String personAvatar) {
        this.personAvatar = personAvatar;
    }

    public String getResumeAddress() {
        return resumeAddress;
    }

    public void setResumeAddress(String resumeAddress) {
        this.resumeAddress = resumeAddress;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getResumeLogo() {
        return resumeLogo;
    }

    public void setResumeLogo(String resumeLogo) {
        this.resumeLogo = resumeLogo;
    }

    public String getResumeName() {
        return resumeName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public String getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(String resumePosition) {
        this.resumePosition = resumePosition;
    }

    public String getResumeSalary() {
        return resumeSalary;
    }

    public void setResumeSalary(String resumeSalary) {
        this.resumeSalary = resumeSalary;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
