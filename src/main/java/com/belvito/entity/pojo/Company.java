/*
 * Serializable company profile with name, address, contacts, media, review state and map position.
 * The position is held twice, as loc text and as separate latitude and longitude fields; only the
 * latter have setters, so edits to coordinates change them and leave loc as it was loaded.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;

/**
 * 类说明:公司信息
 */
public class Company implements Serializable {
    /**
     * The Integer fields id, famous, recruiterId and appraiseNum can be null; unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer id;
    private String name;
    private String address;
    private String city;
    private String areaCode;
    private String telephone;
    private String linkman;//联系人，以 先生/女士 结尾
    private String description;
    private String logo;
    private String businessLicense;
    /**
     * All image paths sit in one string and must be split on commas to get each path.
     */
    private String images;//逗号分隔的图片路径
    /**
     * Longitude comes first here, e.g. 116.4,39.9 means longitude 116.4 and latitude 39.9, the
     * reverse of the latitude and longitude field order below.
     */
    private String loc;//"经度,纬度"
    private double latitude;
    private double longitude;
    /**
     * As an int, review defaults to 0, which is neither of the two listed outcomes.
     */
    private int review;//营业执照审核，1 已通过，2 未通过
    private Integer famous;
    private Integer recruiterId;
    private Integer appraiseNum;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getImages() {
        return images;
    }

    public String getLoc() {
        return loc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getReview() {
        return review;
    }

    public Integer getFamous() {
        return famous;
    }

    public Integer getRecruiterId() {
        return recruiterId;
    }

    public Integer getAppraiseNum() {
        return appraiseNum;
    }
}
