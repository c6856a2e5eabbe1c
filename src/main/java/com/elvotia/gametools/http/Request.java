/*
 * Write-only body for account requests: only setters exist, so each request sets just the fields
 * it needs, and the rest stay null, with source 0 (email account) unless set.
 */
package com.elvotia.gametools.http;

/**
 * 帐号类请求 (登录, 注册, 修改昵称/头像/密码, 忘记密码, 注销), 以JSON提交
 */
public class Request {

    /** 登录方式: 0 邮箱帐号, 1 微博 */
    private int source;
    private String username;
    /** 加密后的密码 */
    private String password;
    /** 加密后的新密码 (修改密码) */
    private String newPassword;
    private String nickname;
    private String headIcon;
    private String imei;
    private String uid;
    private String token;
    private String mark;

    public void setSource(int source) {
        this.source = source;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Expects a password that has already been encrypted, per its field comment; nothing in this
     * class encrypts it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * newPassword follows the same rule and is only used by the change-password request named in
     * the field comment.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
