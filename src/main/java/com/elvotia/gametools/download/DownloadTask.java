/*
 * Mutable state of one download, shared between the downloader thread that writes status and
 * progress and the listeners and screens that read them.
 */
package com.elvotia.gametools.download;

import com.elvotia.gametools.http.mzw.SaveFile;

import java.io.File;

/**
 * 一个存档文件的下载任务，状态：10 连接中，11 下载中，12 已完成，13 出错
 */
public class DownloadTask {

    public static final int STATUS_CONNECTING = 10;
    public static final int STATUS_DOWNLOADING = 11;
    public static final int STATUS_FINISHED = 12;
    public static final int STATUS_ERROR = 13;

    private final SaveFile saveFile;
    private final File file;
    /**
     * Volatile so reads from other threads see the downloader's latest writes; a new task starts
     * as connecting (10).
     */
    private volatile int status = STATUS_CONNECTING;
    private volatile int progress;

    public DownloadTask(SaveFile saveFile, File file) {
        this.saveFile = saveFile;
        this.file = file;
    }

    public SaveFile getSaveFile() {
        return saveFile;
    }

    /**
     * 下载的目标文件
     */
    public File getFile() {
        return file;
    }

    public String getName() {
        return saveFile.getTitle();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 下载百分比 0-100
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 连接中或下载中
     */
    public boolean isRunning() {
        // 10 and 11 count as running; 12 and 13 don't, which lets BackupDownloader start a failed
        // task again.
        return STATUS_CONNECTING == status || STATUS_DOWNLOADING == status;
    }
}
