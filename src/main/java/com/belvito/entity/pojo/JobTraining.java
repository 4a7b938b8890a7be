/*
 * Mutable record of one training entry on a resume with start and end dates, training organisation
 * and content, each with a getter and setter, and an id that can only be set.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:培训经历
 */
public class JobTraining {
    private int id;
    /**
     * Dates are plain strings, kept exactly as given without parsing or a range check.
     */
    private String startDate;
    private String endDate;
    private String trainOrgnaztion;//培训机构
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

    public String getTrainOrgnaztion() {
        return trainOrgnaztion;
    }

    public void setTrainOrgnaztion(String trainOrgnaztion) {
        this.trainOrgnaztion = trainOrgnaztion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
