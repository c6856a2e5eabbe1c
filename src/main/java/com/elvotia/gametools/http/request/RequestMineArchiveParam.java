/*
 * Requests the archives the logged-in user uploaded. The uid, imei, token and mark identify the
 * user, and a nested RequestCidArchiveParam carries the paging.
 */
package com.elvotia.gametools.http.request;

/**
 * 获取当前登录用户上传的存档
 */
public class RequestMineArchiveParam {

    private String uid;
    private String imei;
    private String token;
    private String mark;
    /**
     * Held as a nested object rather than inherited, so the paging, count and id ceiling are kept
     * apart from the user fields.
     */
    private RequestCidArchiveParam requestCidArchiveParam;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setRequestCidArchiveParam(RequestCidArchiveParam requestCidArchiveParam) {
        this.requestCidArchiveParam = requestCidArchiveParam;
    }
}
