/*
 * Holds one download URL for a game package, as one entry of MzwFileInfo.pages.
 */
package com.elvotia.gametools.http.mzw;

/**
 * 游戏安装包的一个下载地址
 */
public class MzwDownloadItem {

    private String url;

    public String getUrl() {
        return url;
    }
}
