/*
 * Models a save archive on top of ArchvieFile, for both the server's list and detail data and a
 * backup made on this device. Server data covers the id, the source cid, the download and like
 * counts and the share time. Local data covers the backup time, the cached icon path, the archive
 * way and whether root was used. The id and cid pair matches the sid and cid that request classes
 * such as RequestArchiveDetail and BackupUpdateRequest carry.
 */
package com.elvotia.gametools.http.mzw;

import com.renveno.game.archive.info.ArchvieFile;

/**
 * 存档: 服务器上的存档信息 (列表, 详情) 与本机备份得到的存档
 */
public class SaveFile extends ArchvieFile {

    private static final long serialVersionUID = 1L;

    /** 存档id */
    private int id;
    /** 存档来源 (0 本应用上传) */
    private int cid;
    private String title;
    private String shortDesc;
    private String description;
    /** 图标地址 */
    private String icon;
    /** 存档包下载地址 */
    private String downloadPath;
    private int downloadCount;
    /** 推荐(点赞)次数 */
    private int like;
    /** 分享时间 (秒) */
    private long shareTime;
    /** 备份时间 */
    private long dateTimeMillis;
    private String date;
    /** 是否已分享 */
    private boolean share;
    /** 上传者 */
    private int uid;
    private String author;
    private String mail;
    private String model;
    /** 本机缓存的应用图标 */
    private String iconCachePath;
    /** 存档方式: 0 服务器存档(下载后存于备份记录), 1 我的存档, 2 本机存档 */
    private int archiveWay;
    /** 是否以Root方式备份/恢复 */
    private boolean rootWay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This is the remote icon address; a locally cached copy, when present, is in iconCachePath,
     * so both can be set for one archive.
     */
    public String getIcon() {
        return icon;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getLike() {
        return like;
    }

    /**
     * The time is in seconds, so it must be multiplied by 1000 before comparing it with
     * millisecond clocks; for example 1500000000 becomes 1500000000000.
     */
    public long getShareTime() {
        return shareTime;
    }

    public long getDateTimeMillis() {
        return dateTimeMillis;
    }

    public void setDateTimeMillis(long dateTimeMillis) {
        this.dateTimeMillis = dateTimeMillis;
    }

    /**
     * This is a text form of the date, held apart from dateTimeMillis; setting one does not update
     * the other.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIconCachePath() {
        return iconCachePath;
    }

    public void setIconCachePath(String iconCachePath) {
        this.iconCachePath = iconCachePath;
    }

    /**
     * Returns 0, 1 or 2 as listed on the field; setArchiveWay stores any int without checking, so
     * an unknown value comes back unchanged.
     */
    public int getArchiveWay() {
        return archiveWay;
    }

    public void setArchiveWay(int archiveWay) {
        this.archiveWay = archiveWay;
    }

    public boolean isRootWay() {
        return rootWay;
    }

    /**
     * Set per archive, so a single list can mix archives backed up with root and without root.
     */
    public void setRootWay(boolean rootWay) {
        this.rootWay = rootWay;
    }
}
