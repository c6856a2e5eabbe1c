/*
 * Turns recovery events into dialog handler messages. Progress becomes message 1 with a percent,
 * success becomes message 2 and failure becomes message 3; these show the progress bar, the
 * open-game prompt and the retry prompt.
 */
package com.elvotia.gametools.view;

import android.os.Message;

import com.renveno.game.archive.info.ArchvieFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.Logger;

/**
 * 恢复存档回调
 */
class RecoveryArchiveCallback implements com.renveno.game.archive.callback.RecoverCallback {
    final RecoveryDialog dialog;

    RecoveryArchiveCallback(RecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRecoverStart(ArchvieFile file)
    {
    }

    /**
     * 恢复存档进度
     */
    @Override
    public void onRecoverProgress(long current, long total) {
        Message msg = new Message();
        // Same percent formula as the backup callback: 300 of 1200 gives 0.25 * 100 = 25.
        msg.arg1 = (int) (((float) current / total) * 100);
        msg.what = 1;
        dialog.handler.sendMessage(msg);
    }

    /**
     * 恢复存档完成
     */
    @Override
    public void onRecoverSuccess(ArchvieFile file) {
        Logger.log("$Root恢复存档成功: " + file.getPackageName());
        dialog.handler.sendEmptyMessage(2);
    }

    /**
     * 恢复存档失败
     */
    @Override
    public void onRecoverFailure(ArchvieFile file, int errorCode) {
        Logger.log("$Root恢复存档失败: " + file.getAppName());
        Message message = new Message();
        message.arg1 = errorCode;
        Logger.log(">>>>>>>>>>>>>>>>errorCode : " + errorCode);
        message.what = 3;
        dialog.handler.sendMessage(message);
        // Failures are also reported to the statistics helper, using the dialog's save file rather
        // than the file argument.
        UmengStatistics.onArchiveFailure(dialog.context, errorCode, dialog.saveFile);
    }
}
