/*
 * Names the archive whose details to fetch, by its id sid and its source cid.
 */
package com.elvotia.gametools.http.request;

/**
 * 获取一个存档的详情
 */
public class RequestArchiveDetail {

    /** 存档id */
    private int sid;
    private int cid;

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
