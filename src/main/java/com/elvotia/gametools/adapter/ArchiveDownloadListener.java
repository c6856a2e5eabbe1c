package com.elvotia.gametools.adapter;

import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;

/**
 * Archive downloads seen by ArchiveAdapter; called on the download thread, so it only sends
 * messages to the adapter's main-thread handler.
 */
class ArchiveDownloadListener implements DownloadListener {

    final ArchiveAdapter adapter;

    ArchiveDownloadListener(ArchiveAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUpdate(DownloadTask task) {
        adapter.handler.sendEmptyMessage(ArchiveAdapter.MSG_UPDATE);
    }

    @Override
    public void onFinish(DownloadTask task) {
        adapter.handler.sendEmptyMessage(ArchiveAdapter.MSG_FINISH);
    }

    @Override
    public void onRefresh() {
        adapter.handler.sendEmptyMessage(ArchiveAdapter.MSG_UPDATE);
    }

    @Override
    public void onFail(String code) {
        // onFinish follows and redraws the row; the details screen shows the failure.
    }
}
