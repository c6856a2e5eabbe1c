/*
 * Drives one save-file restore through a RestoreDialog that works as a small state machine. Stages
 * 1 and 3 ask for confirmation, 2 and 4 show restore or backup progress, and 5 and 6 report
 * success or failure. Button clicks come back through onButtonClick, which picks the next step
 * from the dialog's current state. When the app has no local backup, the current save is backed up
 * first; otherwise the restore starts directly. Task listeners and the dialog all hold this
 * controller, which owns both tasks and the dialog.
 */
package com.elvotia.gametools.archive;

import android.content.Context;
import android.os.Handler;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.muzhiwan.task.BackupTask;
import com.muzhiwan.task.BackupTaskListener;
import com.muzhiwan.task.RestoreTask;
import com.muzhiwan.task.RestoreTaskListener;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.view.ArchivePage;

public class RestoreController implements RestoreListener {

    private SaveFile saveFile;

    ArchivePage hostView;

    RestoreTask restoreTask;

    BackupTask backupTask;

    RestoreDialog dialog;

    private RestoreTaskListener restoreCallback = new RestoreCallback(this);

    private BackupTaskListener backupCallback = new DownloadCallback(this);

    Handler handler = new RestoreHandler(this);

    Context context;

    /**
     * Builds both tasks and the dialog up front and wires their listeners, so start or
     * checkVersion can be called right after construction.
     */
    public RestoreController(Context context, SaveFile saveFile) {
        this.context = context;
        this.saveFile = saveFile;
        backupTask = new BackupTask(context);
        backupTask.setListener(backupCallback);
        restoreTask = new RestoreTask(context, saveFile);
        restoreTask.setListener(restoreCallback);
        dialog = new RestoreDialog(context);
        dialog.setListener(this);
    }

    public void setHostView(ArchivePage hostView) {
        this.hostView = hostView;
    }

    /**
     * Opens on the stage-1 confirmation; confirming it goes straight to the restore and skips the
     * version check and the backup.
     */
    public void start() {
        dialog.postStage(1);
        dialog.show();
    }

    /**
     * Compares the installed app's version code with the one stored in the save. A mismatch shows
     * stage 3, and choosing continue there still reaches restoreOrBackup.
     */
    public void checkVersion() {
        String packageName = saveFile.getPackageName();
        int versionCode = ApplicationStore.getInstance().getAppInfo(packageName).getVersionCode();
        boolean consistency = versionCode == saveFile.getVersionCode();
        if (consistency) {
            restoreOrBackup();
            dialog.show();
        } else {
            dialog.postStage(3);
            dialog.show();
        }
    }

    private void restoreOrBackup() {
        String packageName = saveFile.getPackageName();
        boolean existLocal = DatabaseManager.existLocalBackupBean(packageName);
        if (!existLocal) {
            // 本地没有备份时先备份当前存档
            SaveFile backSaveFile = new SaveFile();
            backSaveFile.setPackageName(packageName);
            backupTask.setSaveFile(backSaveFile);
            startBackupTask();
        } else {
            startRestoreTask();
        }
    }

    /**
     * The stage-2 message is queued before the task starts. Stage and progress messages go through
     * the same dialog handler in order, so the progress page exists before any progress message
     * for it is handled.
     */
    final void startRestoreTask() {
        sendDialogState(2);
        restoreTask.start();
    }

    private void startBackupTask() {
        sendDialogState(4);
        backupTask.start();
    }

    void sendDialogState(int state) {
        dialog.postStage(state);
    }

    @Override
    public void onShow(RestoreDialog dialog) {
    }

    @Override
    public void onCancelClick(RestoreDialog dialog) {
        dialog.cancel();
    }

    /**
     * States 2 and 4 are progress pages with no buttons, so they have no branch here. State 6
     * retries through restoreOrBackup, which checks again for a local backup.
     */
    @Override
    public void onButtonClick(RestoreDialog dialog) {
        int state = dialog.getState();
        if (1 == state) {
            startRestoreTask();
        } else if (3 == state) {
            restoreOrBackup();
        } else if (5 == state) {
            dialog.cancel();
            CommonUtils.launchApp(context, saveFile.getPackageName());
        } else if (6 == state) {
            restoreOrBackup();
        }
    }

}
