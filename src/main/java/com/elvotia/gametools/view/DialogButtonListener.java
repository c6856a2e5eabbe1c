/*
 * Handles clicks on both dialog buttons: the left one cancels, and the right one acts on the
 * integer tag most recently set on it. Tags 100 to 104 select download, retry, open, continue and
 * restoring the local backup.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.backup.BackupTask;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.utils.CommonUtils;

class DialogButtonListener implements View.OnClickListener
{
    final RecoveryDialog dialog;

    DialogButtonListener(RecoveryDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        String packageName = dialog.saveFile.getPackageName();

        switch (view.getId())
        {
            case R.id.left_btn:
                dialog.cancel();
                break;

            case R.id.right_btn:
                // Unboxing throws NullPointerException if no prompt method or handler message has
                // set a tag yet.
                int tag = (Integer) view.getTag();

                // The listener is removed so repeated taps cannot start the action twice;
                // DialogMessageHandler reattaches it on the next handler message.
                view.setOnClickListener(null);
                switch (tag)
                {
                    case 100://下载
                        CommonUtils.downloadGame(packageName, dialog.context, dialog.downloadCallback);
                        break;

                    case 102://打开
                        CommonUtils.openGame(dialog.context, packageName);
                        dialog.dismiss();
                        break;

                    case 101://重试
                        // Message 10 shows the retry text; because it is queued, the recovery call
                        // below begins before the text changes.
                        dialog.handler.sendEmptyMessage(10);
                        CommonUtils.recoverArchive(dialog.saveFile, dialog);
                        break;

                    case 103://继续
                        CommonUtils.recoverArchive(dialog.saveFile, dialog);
                        break;

                    case 104:
                        // Looks up the backup stored for this package and recovers it on a new
                        // thread, reporting through dialog.archiveCallback.
                        BackupBean bean = DatabaseManager
                                .getLocalBackupBean(packageName);

                        BackupTask task = new BackupTask(bean, dialog.archiveCallback);
                        new Thread(task).start();
                        break;
                }
                break;
        }
    }
}
