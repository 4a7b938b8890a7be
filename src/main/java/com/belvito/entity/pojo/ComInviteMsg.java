/*
 * Holds one contact record between a company user and a job seeker. It keeps ids for the company,
 * the company user, the user, the job and the resume, both parties' phones and statuses, display
 * data for the job and company, and a separate read marker for each side. It is a passive mutable
 * bean with a getter and setter per field and no checks, so keeping the ids, statuses and read
 * markers consistent is left to the code that fills it. toString omits haveUnread and isDelete.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:分公司发送的信息模板
 */
public class ComInviteMsg {
    /**
     * The key is a String, so it is null until set, while every int id in this class falls back to
     * 0.
     */
    private String id;//主键id
    private int companyId;// 公司id
    private int companyUserId;//公司用户id
    private String companyPhone;//公司联系方式
    /**
     * Both statuses are bare ints, and the setters accept any value, including negatives.
     */
    private int companyStatus;//交流状态
    private int userId;//被投递用户id
    private String userPhone;//用户联系方式
    private int userStatus;//用户联系状态
    /**
     * Kept as a String, separate from the numeric applyTime, so comparing the two times requires
     * parsing this one first.
     */
    private String changeTime;//	状态更改时间
    private String username;//联系人姓名
    private String jobTitle;//工作名称
    private String jobLogo;//工作logo
    private int jobId;//工作id
    private String companyLogo;//分公司logo
    private String companyName;//分公司名称
    /**
     * A boxed Long, so it can be null; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long applyTime;//简历被投递时间
    private String companyRead;//公司是否已读
    /**
     * The read markers for each side are Strings, with no fixed set of values enforced by the
     * setters.
     */
    private String userRead;//用户是否已读
    private int resumeId;//简历id（用户投递简历的id）
    /**
     * isHaveUnread and setHaveUnread form a standard JavaBeans boolean property named haveUnread,
     * which starts as false on a new object.
     */
    private boolean haveUnread;//判断是否有未读消息
    private int isDelete;//是否删除

    public boolean isHaveUnread() {
        return haveUnread;
    }

    public void setHaveUnread(boolean haveUnread) {
        this.haveUnread = haveUnread;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getCompanyUserId() {
        return companyUserId;
    }

    public void setCompanyUserId(int companyUserId) {
        this.companyUserId = companyUserId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCompanyRead() {
        return companyRead;
    }

    public void setCompanyRead(String companyRead) {
        this.companyRead = companyRead;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(int companyStatus) {
        this.companyStatus = companyStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public String getJobLogo() {
        return jobLogo;
    }

    public void setJobLogo(String jobLogo) {
        this.jobLogo = jobLogo;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getUserRead() {
        return userRead;
    }

    public void setUserRead(String userRead) {
        this.userRead = userRead;
    }

    @Override
    public String toString() {
        // Example: a fresh object prints ComInviteMsg{applyTime='null', id=null, userRead='null',
        // jobId=0, ...}. Here applyTime is the quoted value and id the unquoted one, and the
        // fields appear in a different order from their declarations.
        return "ComInviteMsg{" +
                "applyTime='" + applyTime + '\'' +
                ", id=" + id +
                ", userRead='" + userRead + '\'' +
                ", jobId=" + jobId +
                ", companyPhone='" + companyPhone + '\'' +
                ", changeTime='" + changeTime + '\'' +
                ", jobLogo='" + jobLogo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyStatus=" + companyStatus +
                ", username='" + username + '\'' +
                ", resumeId=" + resumeId +
                ", companyRead='" + companyRead + '\'' +
                ", userId=" + userId +
                ", userStatus=" + userStatus +
                ", companyLogo='" + companyLogo + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", companyId=" + companyId +
                ", jobTitle='" + jobTitle + '\'' +
                ", companyUserId=" + companyUserId +
                '}';
    }
}
