/*
 * Plain holder for the logged-in user's credential and profile, all strings with getters and
 * setters. AccountManager stores it as Gson JSON keyed by field names, so renaming a field makes
 * values saved under the old name read back as null.
 */
package com.elvotia.gametools.http;

/**
 * 登录后服务器返回的用户凭证与用户信息
 */
public class OauthAccessToken {

    /** 用户id (数字) */
    private String uid;
    /** 登录令牌 */
    private String token;
    /** 登录标识 */
    private String mark;
    /** 登录帐号(邮箱) */
    private String username;
    /** 昵称 */
    private String nickname;
    /** 头像地址 */
    private String headIcon;

    /**
     * uid is kept as text here even though its comment calls it numeric, while SaveGameBean takes
     * an int uid.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
