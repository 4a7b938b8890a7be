/*
 * Holds one resume submission as seen from the receiving company. It records who submitted (uid,
 * name, logo, phone, address), to which company and job, with which resume, plus separate read
 * markers and statuses for the person and the company. Every field is private and is set and read
 * only through its own accessor, with no validation or derived values, so the object holds
 * whatever its caller last wrote into it. toString renders all fields except isHavaUnread.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:公司被投递简历
 */
public class ComBeApply {
    /**
     * Being a boxed Long, the time stays null when never set, and auto-unboxing it to long then
     * throws NullPointerException. The int ids below default to 0 instead.
     */
    private Long applyTime;//投递时间
    private String id;//主键
    private int uid;//投递人id
    private int cid;//公司id
    private int cuid;//被投递公司分公司id且为公司id
    private int jobId;//投递人职位
    private int resumeId;//简历id
    /**
     * Both read markers are Strings and the statuses are ints, and none of the setters restricts
     * them to particular values.
     */
    private String personRead;//用户消息是否已读
    private String companyRead;//公司消息是否已读
    private int personStatues;//用户状态
    private String companyName;//分公司名称
    private int companyStatus;
    private String personLogo;//用户头像信息
    private String personName;//用户姓名
    private String personMajor;//用户工作时间
    private String personPhone;
    /**
     * This is a primitive boolean, so a newly built object reports no unread message until a
     * caller sets it. The flag is also left out of toString.
     */
    private boolean  isHavaUnread;//判断是否有未读消息  公司
    /**
     * It is stored as text, unlike the numeric applyTime, so the two times need parsing before
     * they can be ordered against each other.
     */
    private String changeTime;//状态更改时间
    private String personAddress;//用户住址
    /**
     * An int marker with no allowed values checked here; it is 0 on a new object.
     */
    private int isDelete;//是否删除
    public boolean isHavaUnread() {
        return isHavaUnread;
    }

    public void setIsHavaUnread(boolean isHavaUnread) {
        this.isHavaUnread = isHavaUnread;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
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

    public String getPersonAddress() {
        return personAddress;
    }

    public void setPersonAddress(String personAddress) {
        this.personAddress = personAddress;
    }

    public String getPersonLogo() {
        return personLogo;
    }

    public void setPersonLogo(String personLogo) {
        this.personLogo = personLogo;
    }

    public String getPersonMajor() {
        return personMajor;
    }

    public void setPersonMajor(String personMajor) {
        this.personMajor = personMajor;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonRead() {
        return personRead;
    }

    public void setPersonRead(String personRead) {
        this.personRead = personRead;
    }

    public int getPersonStatues() {
        return personStatues;
    }

    public void setPersonStatues(int personStatues) {
        this.personStatues = personStatues;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Example: a new ComBeApply with only setUid(7) called prints ComBeApply{applyTime=null,
        // id='null', uid=7, cid=0, ..., isDelete=0}. String fields are wrapped in single quotes
        // even when null.
        return "ComBeApply{" +
                "applyTime=" + applyTime +
                ", id='" + id + '\'' +
                ", uid=" + uid +
                ", cid=" + cid +
                ", cuid=" + cuid +
                ", jobId=" + jobId +
                ", resumeId=" + resumeId +
                ", personRead='" + personRead + '\'' +
                ", companyRead='" + companyRead + '\'' +
                ", personStatues=" + personStatues +
                ", companyName='" + companyName + '\'' +
                ", companyStatus=" + companyStatus +
                ", personLogo='" + personLogo + '\'' +
                ", personName='" + personName + '\'' +
                ", personMajor='" + personMajor + '\'' +
                ", changeTime='" + changeTime + '\'' +
                ", personAddress='" + personAddress + '\'' +
                ", personPhone='" + personPhone + '\'' +
                ", isDelete=" + isDelete +
                '}';
    }
}
