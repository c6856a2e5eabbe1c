/*
 * Follows the backup of a game's current save that runs before a restore. Progress reaches the
 * controller's dialog as a whole percentage. On success, the backup file is copied into the local
 * backup directory, the original is deleted, a type 1 BackupBean is recorded, and then the restore
 * starts. Each outcome releases the backup task first. Failures set the dialog to state 6, and a
 * cancel cancels the dialog.
 */
package com.elvotia.gametools.archive;

import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.Logger;
import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.muzhiwan.task.BackupTaskListener;

import java.io.File;

/**
 * 恢复前备份当前存档的回调: 备份保存为本地备份后开始恢复
 */
class DownloadCallback implements BackupTaskListener {

    final RestoreController controller;

    DownloadCallback(RestoreController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long progress, long total) {
        // Zero or negative values are ignored, which also rules out division by zero.
        if (0 < progress && 0 < total) {
            // Example: 512 of 2048 gives 512 / 2048.0 = 0.25, and 0.25 * 100 = 25. The float
            // division keeps the fraction that integer division would round down to 0.
            int step = (int) (progress / (float) total * 100);
            // Posts only when the step changes, so the dialog gets at most one update per percent.
            if (controller.dialog.getStep() != step) {
                controller.dialog.postProgress(step);
            }
        }
    }

    @Override
    public void onSuccess(SaveFile saveFile) {
        controller.backupTask.release();
        try {
            // 把备份移到本地备份目录并记录
            File file = new File(saveFile.getLocalPath());
            String dir = ArchiveParamFactory.getLocalBackupDir(controller.context, saveFile.getPackageName());
            File localFile = new File(dir, file.getName());
            // The source is deleted only after the copy returned without throwing, so a failed
            // copy keeps the original file.
            ArchiveParamFactory.copyFile(file, localFile);
            file.delete();

            BackupBean bean = new BackupBean();
            bean.setAppName(saveFile.getAppName());
            bean.setPackageName(saveFile.getPackageName());
            bean.setVersionCode(saveFile.getVersionCode());
            bean.setVersionName(saveFile.getVersionName());
            bean.setLocalPath(localFile.getPath());
            bean.setSize(localFile.length());
            bean.setType(1);
            DatabaseManager.getHelper().getBackupDao().create(bean);
        } catch (Exception e) {
            Logger.logError("保存本地备份异常!", e);
            controller.sendDialogState(6);
            return;
        }
        // Reached only after the backup was both saved and recorded.
        controller.startRestoreTask();
    }

    @Override
    public void onError(int errorCode) {
        controller.backupTask.release();
        if (61447 == errorCode) {
            // 当前没有存档可备份, 直接恢复
            controller.startRestoreTask();
        } else {
            controller.sendDialogState(6);
        }
    }

    @Override
    public void onCancel() {
        controller.backupTask.release();
        controller.dialog.cancel();
    }
}
