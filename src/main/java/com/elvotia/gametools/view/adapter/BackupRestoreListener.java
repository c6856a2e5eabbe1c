/*
 * Restores a save file chosen from BackupListAdapter. onSelected and onRootRequested both go to
 * onRestore, which picks a path from the local backup database. With no local backup bean, or when
 * the save file is root-way, it shows a RecoveryDialog. Otherwise a RestoreController is built
 * from the bean's version code and local path, and it checks the version. Both paths report to the
 * adapter's host, and each path first sets UmengStatistics.archiveMode.
 */
package com.elvotia.gametools.view.adapter;

import com.elvotia.gametools.archive.RestoreController;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.store.AppInfo;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.view.BackupCallback;
import com.elvotia.gametools.view.RecoveryDialog;

class BackupRestoreListener implements BackupCallback {
    final BackupListAdapter adapter;

    BackupRestoreListener(BackupListAdapter backupListAdapter) {
        adapter = backupListAdapter;
    }

    public void onSelected(SaveFile saveFile) {
        onRestore(saveFile);
    }

    public void onRootRequested(SaveFile saveFile) {
        onRestore(saveFile);
    }

    public void onRestore(SaveFile saveFile) {
        BackupBean backupBean = DatabaseManager.getMzwBackupBean(saveFile.getId(), saveFile.getCid());
        if ((backupBean == null) || (saveFile.isRootWay())) {
            UmengStatistics.archiveMode = false;
            String packageName = saveFile.getPackageName();
            AppInfo appInfo = ApplicationStore.getInstance().getAppInfo(packageName);
            RecoveryDialog recoveryDialog = new RecoveryDialog(adapter.context, saveFile);
            recoveryDialog.setListener(adapter.host);
            // For example, an installed version code of 12 and a save version code of 12 prepare
            // the restore at once. A save version code of 13 against 12 shows the warning. The
            // dialog is shown in both cases.
            if (appInfo.getVersionCode() == saveFile.getVersionCode()) {//如果版本相同
                CommonUtils.prepareRestore(saveFile, recoveryDialog);
            } else {
                recoveryDialog.showVersionWarning();
            }
            recoveryDialog.show();
        } else {
            UmengStatistics.archiveMode = true;
            RestoreController restoreController = new RestoreController(adapter.context, ArchiveParamFactory.createSaveFile(saveFile.getPackageName(), backupBean.getVersionCode(), backupBean.getLocalPath()));
            restoreController.setHostView(adapter.host);
            restoreController.checkVersion();
        }
    }
}
