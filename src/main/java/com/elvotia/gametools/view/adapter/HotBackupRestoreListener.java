package com.elvotia.gametools.view.adapter;

import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.view.BackupCallback;

/**
 * Restores a row's archive once the way is chosen (BackupUtil.startRecovery sets the root way).
 */
class HotBackupRestoreListener implements BackupCallback {
    final HotBackupAdapter adapter;

    HotBackupRestoreListener(HotBackupAdapter hotBackupAdapter) {
        adapter = hotBackupAdapter;
    }

    @Override
    public void onSelected(SaveFile saveFile) {
        onRestore(saveFile);
    }

    @Override
    public void onRootRequested(SaveFile saveFile) {
        onRestore(saveFile);
    }

    public void onRestore(SaveFile saveFile) {
        // Not installed: offers the game's download; otherwise restores the downloaded copy.
        BackupUtil.restore(saveFile, adapter.getContext());
    }
}
