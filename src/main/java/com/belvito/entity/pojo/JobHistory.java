/*
 * One job_history row as filled by BelviToDbService.selectJobList: the row id used to delete that
 * entry and the job name that was searched.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:岗位搜索历史
 */
public class JobHistory {
    private int id;
    private String jobName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
