/*
 * Describes one comment on an archive: its own id, the archive id sid, the author's nickname and
 * phone brand, the text and the post time, all read through getters.
 */
package com.elvotia.gametools.http.bean;

/**
 * 存档的一条评论
 */
public class ArchiveCommentBean {

    /** 评论id */
    private int id;
    /** 存档id */
    private int sid;
    /** 评论者昵称 */
    private String uname;
    /** 评论者手机品牌 */
    private String phone;
    /** 评论内容 */
    private String content;
    /** 发表时间 (秒) */
    private long createTime;

    public int getId() {
        return id;
    }

    public int getSid() {
        return sid;
    }

    public String getUname() {
        return uname;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }

    /**
     * The time is in seconds, so millisecond APIs need it multiplied by 1000; for example
     * 1500000000 becomes 1500000000000.
     */
    public long getCreateTime() {
        return createTime;
    }
}
