/*
 * Job-seeker entry from a company's list of sent invitations, with the person's contact and
 * profile fields, the reply status and read flags. Only the read flag and the unread-message flag
 * have setters, so the list can mark an entry read locally.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:公司发出的邀请（公司一方看到的求职者信息）
 */
public class ComInvite {
    private int userId;//被邀请用户id
    private String username;
    private String userPhone;
    private String jobLogo;
    private String major;
    private String personAddress;
    /**
     * The int default 0 is the waiting-for-reply state, so an entry whose status was never set
     * reads as pending.
     */
    private int companyStatus;//0 等待反馈，1 已同意，2 暂不考虑
    /**
     * A String flag, so it must be compared as text with equals against Y or N.
     */
    private String companyRead;//"Y" 已读，"N" 未读
    private String changeTime;//状态更改时间
    private int isDelete;
    /**
     * Independent of companyRead; it defaults to false until setIsHavaUnread changes it.
     */
    private boolean isHavaUnread;//是否有未读消息

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getJobLogo() {
        return jobLogo;
    }

    public String getMajor() {
        return major;
    }

    public String getPersonAddress() {
        return personAddress;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public String getCompanyRead() {
        return companyRead;
    }

    public void setCompanyRead(String companyRead) {
        this.companyRead = companyRead;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public boolean isHavaUnread() {
        return isHavaUnread;
    }

    public void setIsHavaUnread(boolean isHavaUnread) {
        this.isHavaUnread = isHavaUnread;
    }
}
