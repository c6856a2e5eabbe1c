/*
 * Holds the upload_data part of a save upload: the user fields uid, imei, mark and token, plus the
 * SaveGameBean being uploaded. It has setters only, and no shown code reads the fields back.
 */
package com.elvotia.gametools.http;

/**
 * 上传存档请求 (multipart 中 upload_data 部分的内容)
 */
public class UploadRequest {

    private String uid;
    private String imei;
    private String mark;
    private String token;
    private SaveGameBean saveGameBean;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSaveGameBean(SaveGameBean saveGameBean) {
        this.saveGameBean = saveGameBean;
    }
}
