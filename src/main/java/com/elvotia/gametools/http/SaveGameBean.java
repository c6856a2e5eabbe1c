/*
 * Upload description of one archive, filled only through setters. Until set, the numbers stay 0,
 * the strings null and ifShare false. uid is an int here, unlike the string uid in
 * OauthAccessToken.
 */
package com.elvotia.gametools.http;

/**
 * 上传存档时提交的存档信息
 */
public class SaveGameBean {

    private int uid;
    /** 上传者昵称 */
    private String uname;
    private String gameName;
    private String packageName;
    private String version;
    private int versionCode;
    private String title;
    private String descrip;
    private String mobleBrand;
    private String model;
    private long size;
    private String md5;
    /** 备份时间 (秒) */
    private int stime;
    private int cid;
    private boolean ifShare;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public void setMobleBrand(String mobleBrand) {
        this.mobleBrand = mobleBrand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * size is a long, so values past the int range (over 2,147,483,647) fit.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * stime takes seconds: a backup at 1,500,000,000,000 ms is passed as 1,500,000,000.
     */
    public void setStime(int stime) {
        this.stime = stime;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setIfShare(boolean ifShare) {
        this.ifShare = ifShare;
    }
}
