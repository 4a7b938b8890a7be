/*
 * Carries one record that links a company (cid, cuid, name, avatar, phone) to a job, a user and a
 * resume. It also keeps separate read markers and statuses for the company side and the user side.
 * It is a plain mutable bean: each private field is reached only through its own getter and
 * setter, nothing is validated or derived, and callers fill it field by field in any order. The
 * toString method renders every field except isDelete and isHavaUnRead.
 */
package com.belvito.entity.pojo;

public class Apply {
    /**
     * This is a boxed Long, unlike the int fields, so an unset time stays null rather than 0 and
     * toString prints applyTime=null. Unboxing it into a long while it is null throws
     * NullPointerException.
     */
    private Long applyTime;
    /**
     * The key is a String while the other ids are int, so its unset value is null. The int ids
     * below read 0 when never set, which callers cannot tell apart from a stored id of 0.
     */
    private String id;
    private int cid;
    private int cuid;//被邀请人公司id
    private String companyAvatar;
    private String companyName;
    /**
     * Read markers are kept as free strings, with no allowed values enforced here. companyStatus
     * and userStatus are likewise plain ints with no range check in their setters.
     */
    private String companyRead;
    private int companyStatus;
    private String jobName;
    private int jobId;
    private int userid;
    private String userRead;
    private String userName;
    private String userAvatar;
    private int resumeid;
    private int userStatus;
    /**
     * The change time is a String while applyTime is a numeric Long, so the two cannot be ordered
     * against each other without parsing changeTime first.
     */
    private String changeTime;
    private String companyPhone;
    private int isDelete;

    //是否有未读消息
    private boolean isHavaUnRead;

    public boolean isHavaUnRead() {
        return isHavaUnRead;
    }

    public void setIsHavaUnRead(boolean isHavaUnRead) {
        this.isHavaUnRead = isHavaUnRead;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public String getCompanyAvatar() {
        return companyAvatar;
    }

    public void setCompanyAvatar(String companyAvatar) {
        this.companyAvatar = companyAvatar;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyRead() {
        return companyRead;
    }

    public void setCompanyRead(String companyRead) {
        this.companyRead = companyRead;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(int companyStatus) {
        this.companyStatus = companyStatus;
    }

    public int getCuid() {
        return cuid;
    }

    public void setCuid(int cuid) {
        this.cuid = cuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public int getResumeid() {
        return resumeid;
    }

    public void setResumeid(int resumeid) {
        this.resumeid = resumeid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRead() {
        return userRead;
    }

    public void setUserRead(String userRead) {
        this.userRead = userRead;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public String toString() {
        // Example: a fresh Apply yields Apply{applyTime=null, id='null', cid=0, ..., userStatus=0,
        // changeTime='null', companyPhone='null'}. String fields are wrapped in single quotes even
        // when null, and int fields show their 0 default.
        return "Apply{" +
                "applyTime=" + applyTime +
                ", id='" + id + '\'' +
                ", cid=" + cid +
                ", cuid=" + cuid +
                ", companyAvatar='" + companyAvatar + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyRead='" + companyRead + '\'' +
                ", companyStatus=" + companyStatus +
                ", jobName='" + jobName + '\'' +
                ", jobId=" + jobId +
                ", userid=" + userid +
                ", userRead='" + userRead + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", resumeid=" + resumeid +
                ", userStatus=" + userStatus +
                ", changeTime='" + changeTime + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                '}';
    }
}
