// Stand-in for the xiaobai download library's Downloadable: one file to download.
package com.xiaobai.libs.base.download.manager;

/**
 * What a download needs: its key, where it comes from, where it is saved and how long it is.
 */
public abstract class Downloadable {

    private String key;
    private String URL;
    private volatile String savePath;
    private volatile long contentLength;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * The local file the download is written to; null until the download has started.
     */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Length in bytes, 0 while unknown.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
