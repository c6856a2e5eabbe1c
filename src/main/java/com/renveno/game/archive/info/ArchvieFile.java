/*
 * Plain serializable value object describing one archive package. It holds the owning app's
 * identity (package, label, version code and name), the package file's local path, its size and an
 * md5 string. Every field has a getter and setter with no checks, so unset fields stay null or
 * zero.
 */
package com.renveno.game.archive.info;

import java.io.Serializable;

/**
 * 存档文件: 所属应用与存档包 (.gsv) 的位置和大小
 */
public class ArchvieFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private String appName;
    private int versionCode;
    private String versionName;
    /** 存档包在本机的路径 */
    private String localPath;
    /** 存档包大小 (字节) */
    private long size;
    /**
     * Held exactly as set. Nothing here computes it or compares it with the file at localPath.
     */
    private String md5;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
