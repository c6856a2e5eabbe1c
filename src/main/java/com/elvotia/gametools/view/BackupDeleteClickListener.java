package com.elvotia.gametools.view;

import android.content.DialogInterface;

import com.elvotia.gametools.db.BackupBean;

import java.util.List;

/**
 * Confirm button of the delete dialog on Local backups: the selected backups (their files and
 * records) are deleted on a worker thread; BackupHandler then leaves edit mode and reloads the list.
 */
class BackupDeleteClickListener implements DialogInterface.OnClickListener, Runnable {

    final ShareArchive shareArchive;

    final List<BackupBean> beans;

    BackupDeleteClickListener(ShareArchive shareArchive, List<BackupBean> beans) {
        this.shareArchive = shareArchive;
        this.beans = beans;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(this).start();
    }

    @Override
    public void run() {
        shareArchive.backupStore.deleteBackups(beans);
        shareArchive.handler.sendEmptyMessage(BackupHandler.MSG_DELETED);
    }
}
