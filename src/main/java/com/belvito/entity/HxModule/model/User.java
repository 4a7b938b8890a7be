/*
 * Plain holder for a chat contact: the chat account name, the display nickname and the avatar
 * value. Each is set and read with no checks, so any of them may be null.
 */
package com.belvito.entity.HxModule.model;

/**
 * 聊天联系人
 */
public class User {

    private String imName;
    private String nickName;
    private String avatar;

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
