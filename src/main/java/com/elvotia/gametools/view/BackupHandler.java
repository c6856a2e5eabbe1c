package com.elvotia.gametools.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of ShareArchive.
 */
class BackupHandler extends Handler {

    /** 备份删除完成 */
    static final int MSG_DELETED = 1;

    final ShareArchive shareArchive;

    BackupHandler(ShareArchive shareArchive) {
        super(Looper.getMainLooper());
        this.shareArchive = shareArchive;
    }

    @Override
    public void handleMessage(Message msg) {
        if (MSG_DELETED == msg.what) {
            // Leaving edit mode first clears the checks of the old items; the reload then reads
            // the store without the deleted backups.
            if (shareArchive.editStatusListener != null) {
                shareArchive.editStatusListener.exit();
            }
            // The view may be gone by the time the deletion ends.
            if (shareArchive.getView() != null) {
                shareArchive.refreshBackupItems();
            }
        }
    }
}
