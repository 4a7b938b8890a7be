/*
 * Mutable record of one education entry on a resume: start and end dates, school, major and
 * description, each with a getter and setter, and an id that can only be set.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:教育经历
 */
public class JobEducation {
    private int id;
    /**
     * Dates are plain strings, so this class keeps whatever format a caller supplies and does no
     * parsing or range check.
     */
    private String startDate;
    private String endDate;
    private String school;
    private String major;
    private String description;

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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
