/*
 * Serializable post in a social feed, holding its text, a list of image strings, a creation time,
 * like and comment counts and the author's Resume. Only laudNum and isLaud have setters, so a like
 * can be applied to the loaded object in place while every other field stays as received.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明:圈子动态
 */
public class Circle implements Serializable {
    private String id;
    private String content;
    private List<String> images;
    private long createTime;
    private int laudNum;//点赞数
    private int commentNum;
    /**
     * An int flag rather than a boolean: 1 means liked, and any other value, including the default
     * 0, reads as not liked.
     */
    private int isLaud;//1 已点赞
    private Resume resume;//发布人

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLaudNum() {
        return laudNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getIsLaud() {
        return isLaud;
    }

    /**
     * laudNum and isLaud are set separately, so code that toggles a like must update both to keep
     * the count and the flag consistent.
     */
    public void setLaudNum(int laudNum) {
        this.laudNum = laudNum;
    }

    public void setIsLaud(int isLaud) {
        this.isLaud = isLaud;
    }

    public Resume getResume() {
        return resume;
    }

    /**
     * The nested resume is printed through its own toString, and images through the List's
     * toString.
     */
    @Override
    public String toString() {
        return "Circle{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", images=" + images +
                ", createTime=" + createTime +
                ", laudNum=" + laudNum +
                ", commentNum=" + commentNum +
                ", isLaud=" + isLaud +
                ", resume=" + resume +
                '}';
    }
}
