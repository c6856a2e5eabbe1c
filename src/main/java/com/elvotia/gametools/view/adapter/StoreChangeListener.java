/*
 * Redraws the whole DownloadListAdapter whenever the store reports onFinish. The adapter is fixed
 * at construction and is never replaced.
 */
package com.elvotia.gametools.view.adapter;

import com.elvotia.gametools.store.StoreListener;

/**
 * 已安装应用有变化时刷新列表, 已完成行的按钮随之显示"安装"或"已安装"
 */
class StoreChangeListener implements StoreListener {

    final DownloadListAdapter adapter;

    StoreChangeListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinish() {
        adapter.notifyDataSetChanged();
    }
}
