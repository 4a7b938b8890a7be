/*
 * Read-only comment on a feed post: the text, the author's name and avatar, the name being replied
 * to and a numeric creation time, plus a toString that lists every field.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:圈子评论
 */
public class Comment {
    private String id;
    private String content;
    private String userName;
    private String userLogo;
    private String replyName;//被回复人
    /**
     * A long, so it holds a numeric timestamp rather than formatted text.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getReplyName() {
        return replyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", userName='" + userName + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", replyName='" + replyName + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
