/*
 * Collects a new comment to post on archive sid; RequestPostArchiveComment wraps it together with
 * the user's credentials.
 */
package com.elvotia.gametools.http.bean;

/**
 * 发表评论的内容
 */
public class ArchiveCommentPostBean {

    /** 存档id */
    private int sid;
    private String uname;
    private String phone;
    private String content;
    /** 存档来源标记: cid == 1 时为 true */
    private boolean savefrom;

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Pass true only when the archive's cid is 1; for example, cid 0 (uploaded by this app) gives
     * false.
     */
    public void setSavefrom(boolean savefrom) {
        this.savefrom = savefrom;
    }
}
