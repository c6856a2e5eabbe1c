package com.elvotia.gametools.view.adapter;

import android.os.Handler;

/**
 * HotBackupAdapter's download callbacks, as messages on its handler.
 */
class HotBackupDownloadListener extends AdapterDownloadListener {
    final HotBackupAdapter adapter;

    HotBackupDownloadListener(HotBackupAdapter hotBackupAdapter) {
        adapter = hotBackupAdapter;
    }

    Handler handler() {
        return adapter.handler;
    }
}
