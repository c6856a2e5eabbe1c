/*
 * Describes a game installation package: title, package name, icon URL, size in bytes, file type
 * and a list of download addresses. GameInfo reuses it for a game that must be installed before a
 * restore.
 */
package com.elvotia.gametools.http.mzw;

import java.util.List;

/**
 * 游戏安装包信息
 */
public class MzwFileInfo {

    private String title;
    private String packageName;
    private String iconUrl;
    /** 安装包大小 (字节) */
    private long contentLength;
    /** 文件类型, 如 apk */
    private String fileType;
    /** 下载地址 */
    private List<MzwDownloadItem> pages;

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * This is null when no addresses were set; each entry gives one URL through getUrl.
     */
    public List<MzwDownloadItem> getPages() {
        return pages;
    }
}
