/*
 * Sends archive sid with source cid, together with the user's uid, token, mark and imei, so the
 * server can update its share, like or download count.
 */
package com.elvotia.gametools.http.request;

/**
 * 存档的分享, 推荐次数, 下载次数更新请求
 */
public class BackupUpdateRequest {

    private String uid;
    private String token;
    private String mark;
    private String imei;
    /** 存档id */
    private int sid;
    /**
     * The archive's source code, matching SaveFile.getCid, sent alongside sid.
     */
    private int cid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
