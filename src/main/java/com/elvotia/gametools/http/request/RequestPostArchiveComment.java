/*
 * Posts a comment: the user fields uid, imei, token and mark travel with an ArchiveCommentPostBean
 * that holds the archive id and the text.
 */
package com.elvotia.gametools.http.request;

import com.elvotia.gametools.http.bean.ArchiveCommentPostBean;

/**
 * 发表存档评论
 */
public class RequestPostArchiveComment {

    private String uid;
    private String imei;
    private String token;
    private String mark;
    /**
     * Stores the reference as given, so later changes to the same bean also show up here.
     */
    private ArchiveCommentPostBean archiveCommentPostBean;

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

    public void setArchiveCommentPostBean(ArchiveCommentPostBean archiveCommentPostBean) {
        this.archiveCommentPostBean = archiveCommentPostBean;
    }
}
