/*
 * Receives backup events for a RecoveryDialog and turns them into messages on the dialog's
 * handler, so view updates happen on the handler's thread. Start and progress become messages 5
 * and 4. A successful backup is written to the database, and then a recovery task is started on a
 * new thread with the dialog's recover callback. The failure path repeats the same recovery start
 * for error code 61447 and otherwise reports failure with message 3. The save file's archive way
 * picks what is recovered: way 1 or 2 uses the dialog's own save file, and any other way looks up
 * a stored bean by id and cid.
 */
package com.elvotia.gametools.view;

import android.os.Message;

import com.renveno.game.archive.info.ArchvieFile;
import com.elvotia.gametools.backup.BackupTask;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.Logger;

import java.sql.SQLException;

/**
 * 备份存档回调
 */
class BackupArchiveCallback implements com.renveno.game.archive.callback.BackupCallback {
    final RecoveryDialog dialog;

    BackupArchiveCallback(RecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBackupStart(ArchvieFile file)
    {
        dialog.handler.sendEmptyMessage(5);
    }

    /**
     * 备份存档进度
     */
    @Override
    public void onBackupProgress(long current, long total) {
        Message msg = new Message();
        // Percent complete, truncated: 512 of 2048 gives 0.25 * 100 = 25. The float cast avoids
        // integer division, which would give 0 until current reaches total. A total of 0 makes the
        // quotient NaN or infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
        msg.arg1 = (int) (((float) current / total) * 100);
        msg.what = 4;
        dialog.handler.sendMessage(msg);
    }

    /**
     * 备份存档完成
     */
    @Override
    public void onBackupSuccess(ArchvieFile file)
    {
        // Throws ClassCastException if the file passed in is not a SaveFile.
        SaveFile saveFile = (SaveFile) file;
        Logger.log("$Root备份存档成功: " + saveFile.getAppName());
        try
        {
            //加入数据库
            String packageName = saveFile.getPackageName();
            BackupBean bean = new BackupBean();
            bean.setAppName(saveFile.getAppName());
            bean.setPackageName(packageName);
            bean.setVersionCode(saveFile.getVersionCode());
            bean.setVersionName(saveFile.getVersionName());
            bean.setLocalPath(saveFile.getLocalPath());
            bean.setType(DatabaseManager.TYPE_LOCAL);

            // The row is written before any recovery starts; if create throws SQLException, the
            // catch below skips the recovery and sends no message to the dialog.
            DatabaseManager.getHelper().getBackupDao().create(bean);

            // Ways 1 and 2 recover from the dialog's save file converted to a bean; any other way
            // recovers a bean stored earlier under this file's id and cid.
            if (2 == saveFile.getArchiveWay()
                    || 1 == saveFile.getArchiveWay())
            {
                Logger.log("进入我的存档或其他存档恢复..." + dialog.getSaveFile().getLocalPath());
                BackupBean backupBean = ArchiveParamFactory.toBackupBean(dialog.getSaveFile());
                // The task is given dialog.archiveCallback, the RecoveryArchiveCallback that posts
                // messages 1, 2 and 3 to the same handler.
                BackupTask task = new BackupTask(backupBean, dialog.archiveCallback);
                new Thread(task).start();
                UmengStatistics.onArchiveRecover(saveFile, backupBean);
                // Message 6 retitles the dialog and tells the ArchivePage listener, if one is set,
                // that its view changed.
                dialog.handler.sendEmptyMessage(6);
            } else {
                int id = saveFile.getId();
                int cid = saveFile.getCid();
                // With no stored bean for this id and cid there is nothing to recover, so the
                // dialog shows the retry prompt.
                if (!DatabaseManager.existMzwBackupBean(id, cid)) {
                    Logger.log("no savefile");
                    dialog.handler.sendEmptyMessage(3);
                } else {
                    //查询新的备份数据
                    BackupBean backupBean = DatabaseManager
                            .getMzwBackupBean(id, cid);
                    BackupTask task = new BackupTask(backupBean, dialog.archiveCallback);
                    new Thread(task).start();
                    dialog.handler.sendEmptyMessage(6);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 备份存档失败
     */
    @Override
    public void onBackupFailure(ArchvieFile file, int errorCode) {
        SaveFile saveFile = (SaveFile) file;
        Logger.log("$Root备份存档失败: " + file.getAppName());
        // Error 61447 is not shown as a failure: recovery still starts as it does after a
        // successful backup, but no database row is written and message 9 is sent instead of 6.
        if (61447 == errorCode) {
            if (2 == saveFile.getArchiveWay()
                    || 1 == saveFile.getArchiveWay()) {
                Logger.log("进入我的存档或其他存档恢复..." + dialog.getSaveFile().getLocalPath());

                BackupBean backupBean = ArchiveParamFactory
                        .toBackupBean(dialog.getSaveFile());
                BackupTask task = new BackupTask(backupBean, dialog.archiveCallback);
                new Thread(task).start();
                UmengStatistics.onArchiveRecover(dialog.getSaveFile(), backupBean);
                // Message 9 shows a toast and retitles the dialog, without notifying the listener.
                dialog.handler.sendEmptyMessage(9);
            } else{

                int id = saveFile.getId();
                int cid = saveFile.getCid();
                if (!DatabaseManager.existMzwBackupBean(id, cid))
                {
                    Logger.log("no savefile");
                    dialog.handler.sendEmptyMessage(3);
                } else {
                    //查询新的备份数据
                    BackupBean backupBean = DatabaseManager
                            .getMzwBackupBean(id, cid);
                    BackupTask task = new BackupTask(backupBean, dialog.archiveCallback);
                    new Thread(task).start();
                    dialog.handler.sendEmptyMessage(9);
                }
            }
        } else {
            // Any other error code shows the retry prompt and is reported to the statistics helper
            // along with the save file.
            Message message = new Message();
            message.arg1 = errorCode;
            Logger.log(">>>>>>>>>>>>>>>>errorCode : " + errorCode);
            message.what = 3;
            dialog.handler.sendMessage(message);
            UmengStatistics.onArchiveFailure(dialog.context, errorCode, saveFile);
        }
    }
}
