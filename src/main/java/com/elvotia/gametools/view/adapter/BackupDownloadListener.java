package com.elvotia.gametools.view.adapter;

import android.os.Handler;

/**
 * BackupListAdapter's download callbacks, as messages on its handler.
 */
class BackupDownloadListener extends AdapterDownloadListener {
    final BackupListAdapter adapter;

    BackupDownloadListener(BackupListAdapter backupListAdapter) {
        adapter = backupListAdapter;
    }

    Handler handler() {
        return adapter.handler;
    }
}
