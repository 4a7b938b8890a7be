/*
 * Mutable record of one work-experience entry on a resume: dates, company, job title, salary range
 * and description, each with a getter and setter, and an id that can only be set.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:工作经历
 */
public class JobWorkexp {
    private int id;
    private String startDate;
    private String endDate;
    private String company;
    private String job;
    /**
     * The range is one free-text string, so its bounds are not available as numbers.
     */
    private String salary;//薪资范围
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
