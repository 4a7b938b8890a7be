/*
 * Serializable job posting used for list items and detail views, combining the company link, pay
 * and age ranges, requirements, working pattern, location and welfare. Requirement and status
 * fields have setters so a posting can be built or edited in place, while id, company, address,
 * location, counts and welfare are read-only. Most numbers are Integer wrappers that stay null
 * when absent, so reading them as int needs a null check first.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * 类说明:职位信息（服务器 job 列表与详情）
 */
public class MapJob implements Serializable {
    /**
     * The job id is a String while companyId and recruiterId are Integer, so job ids are compared
     * as text.
     */
    private String id;
    private String type;//岗位名称
    private Integer companyId;
    private String companyName;
    private Integer recruiterId;//招聘者id
    private Integer peopleNum;//招聘人数
    /**
     * Each salary bound is a separate Integer and may be null on its own, e.g. a posting with only
     * a minimum set.
     */
    private Integer salaryMIN;
    private Integer salaryMAX;
    /**
     * Because this is an Integer, both null and any value other than 1 or 0, such as 2, mean no
     * restriction.
     */
    private Integer sex;//1 男，0 女，其他不限
    private Integer ageMIN;
    private Integer ageMAX;
    private String education;
    private String yearsWork;
    private String requirement;//其他要求
    private String description;//工作内容
    private String weekend;
    private String workStyle;
    /**
     * A String code, so compare it with equals, e.g. "1".equals(workWay), rather than with ==.
     */
    private String workWay;//"1" 白班
    private String address;
    private String city;
    private String areaCode;
    /**
     * Two elements in longitude, latitude order, whereas Baidu's LatLng constructor takes latitude
     * first, e.g. [121.47, 31.23] becomes new LatLng(31.23, 121.47).
     */
    private double[] loc;//[经度, 纬度]
    private Integer appraiseNum;//评论数
    /**
     * Has a setter, so pausing or resuming a posting can update the object already held.
     */
    private Integer recruiting;//1 招聘中，0 已暂停
    private Integer identical;//匹配度
    /**
     * Values are typed as Object, so each entry needs a cast or String.valueOf before it can be
     * shown as text.
     */
    private Map<String, Object> welfareMap;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Integer getRecruiterId() {
        return recruiterId;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public Integer getSalaryMIN() {
        return salaryMIN;
    }

    public void setSalaryMIN(Integer salaryMIN) {
        this.salaryMIN = salaryMIN;
    }

    public Integer getSalaryMAX() {
        return salaryMAX;
    }

    public void setSalaryMAX(Integer salaryMAX) {
        this.salaryMAX = salaryMAX;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAgeMIN() {
        return ageMIN;
    }

    public void setAgeMIN(Integer ageMIN) {
        this.ageMIN = ageMIN;
    }

    public Integer getAgeMAX() {
        return ageMAX;
    }

    public void setAgeMAX(Integer ageMAX) {
        this.ageMAX = ageMAX;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getYearsWork() {
        return yearsWork;
    }

    public void setYearsWork(String yearsWork) {
        this.yearsWork = yearsWork;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeekend() {
        return weekend;
    }

    public void setWeekend(String weekend) {
        this.weekend = weekend;
    }

    public String getWorkStyle() {
        return workStyle;
    }

    public void setWorkStyle(String workStyle) {
        this.workStyle = workStyle;
    }

    public String getWorkWay() {
        return workWay;
    }

    public void setWorkWay(String workWay) {
        this.workWay = workWay;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public double[] getLoc() {
        return loc;
    }

    public Integer getAppraiseNum() {
        return appraiseNum;
    }

    public Integer getRecruiting() {
        return recruiting;
    }

    public void setRecruiting(Integer recruiting) {
        this.recruiting = recruiting;
    }

    public Integer getIdentical() {
        return identical;
    }

    public Map<String, Object> getWelfareMap() {
        return welfareMap;
    }
}
