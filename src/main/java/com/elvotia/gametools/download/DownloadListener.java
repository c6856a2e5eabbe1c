package com.elvotia.gametools.download;

/**
 * 存档下载的回调。回调在下载线程上发生，实现者自己切回主线程。
 */
public interface DownloadListener {

    /**
     * 下载进度有变化（状态 11）
     */
    void onUpdate(DownloadTask task);

    /**
     * 下载结束：完成时状态为 12，出错时为 13（出错时先回调 onFail）
     */
    void onFinish(DownloadTask task);

    /**
     * 下载任务列表有变化，例如新任务进入连接状态（状态 10）
     */
    void onRefresh();

    /**
     * 下载失败，message 为可显示的失败说明
     */
    void onFail(String message);
}
