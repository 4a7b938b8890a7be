/*
 * Holds one job seeker's resume as a serializable bean: personal details, education and
 * experience, the wanted job, salary and place, and the location and photos. Location and photos
 * each come in two shapes. The array forms loc and images are only read through this class. The
 * string forms latLng and img are the ones set before an upload. Several fields have getters and
 * no setters.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;

/**
 * 类说明:简历
 */
public class Resume implements Serializable {
    /**
     * The fields id, userId, status, telephone, hobby, loc and images have getters and no setters,
     * so none of them is written through this class.
     */
    private String id;
    private Integer userId;
    private Integer status;//1 隐藏
    private String name;
    private String logo;
    private String sex;//"1" 男，"0" 女
    private String birthday;
    private String telephone;
    private String education;
    private String workYear;
    private String type;//期望工作
    /**
     * Boxed, so it stays null when unset; unboxing a null salary to int throws
     * NullPointerException.
     */
    private Integer salary;
    private String address;
    private String city;
    private String areaCode;
    private String doneJob;//做过的岗位
    private String skill;
    private String selfAssessment;
    private String hobby;
    /**
     * latitude and longitude are boxed and null until set; they are kept apart from loc and
     * latLng, which put longitude first.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Index 0 is longitude and index 1 latitude, the reverse of the field order above; read
     * latitude from loc[1].
     */
    private double[] loc;//服务器给的 [经度, 纬度]
    /**
     * Same longitude-first order as loc, e.g. "113.3,23.1" for longitude 113.3 and latitude 23.1.
     */
    private String latLng;//上传用 "经度,纬度"，作 loc 发送
    private String[] images;//服务器给的风采照片
    /**
     * Each comma-separated part stands for one images element, e.g. "a.jpg,b.jpg" for two photos.
     */
    private String img;//上传用，逗号分隔，作 images 发送

    public String getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSalary() {
        return salary;
    }

    public void setSalary(Integer salary) {
        this.salary = salary;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDoneJob() {
        return doneJob;
    }

    public void setDoneJob(String doneJob) {
        this.doneJob = doneJob;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getSelfAssessment() {
        return selfAssessment;
    }

    public void setSelfAssessment(String selfAssessment) {
        this.selfAssessment = selfAssessment;
    }

    public String getHobby() {
        return hobby;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the array itself, so a caller's changes to its elements show up in this resume.
     */
    public double[] getLoc() {
        return loc;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getImages() {
        return images;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
