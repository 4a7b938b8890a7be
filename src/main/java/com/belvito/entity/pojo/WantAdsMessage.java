/*
 * Holds one job advertisement summary: the job's id and name, publish time, address and salary.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:招聘广告
 */
public class WantAdsMessage {
    /**
     * Primitive int, so 0 when never set.
     */
    private int jobId;
    private String jobName;
    /**
     * Raw string; no date type or format is enforced here.
     */
    private String date;//发布时间
    private String address;
    /**
     * Text here, unlike Resume's Integer salary, so a range or unit can be kept as given, e.g.
     * "3000-5000".
     */
    private String salary;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
