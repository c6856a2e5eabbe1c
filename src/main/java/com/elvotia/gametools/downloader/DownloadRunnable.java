/*
 * Adapts one download to a thread or executor: run passes the task given at construction to the
 * downloader's download method.
 */
package com.elvotia.gametools.downloader;

import com.elvotia.gametools.download.DownloadTask;

class DownloadRunnable implements Runnable {

    final BackupDownloader downloader;

    final DownloadTask task;

    DownloadRunnable(BackupDownloader downloader, DownloadTask task) {
        this.downloader = downloader;
        this.task = task;
    }

    @Override
    public void run() {
        downloader.download(task);
    }
}
