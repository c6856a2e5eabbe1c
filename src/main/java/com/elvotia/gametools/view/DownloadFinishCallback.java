/*
 * Completes the dialog's download action. With game info, it converts the info to a download item,
 * starts the download, reports the title to statistics and sends message 8, which shows a toast
 * and closes the dialog. Without game info, it falls back to the two-argument downloadGame for the
 * save file's package and cancels the dialog.
 */
package com.elvotia.gametools.view;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.backup.DownloadCallback;
import com.elvotia.gametools.http.mzw.GameInfo;
import com.elvotia.gametools.mzw.download.DownloadModule;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.utils.CommonUtils;

class DownloadFinishCallback implements DownloadCallback {
    final RecoveryDialog dialog;

    DownloadFinishCallback(RecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish(GameInfo gameVo) {
        String packageName = dialog.saveFile.getPackageName();
        if (gameVo == null) {
            CommonUtils.downloadGame(packageName, dialog.context);
            dialog.cancel();
        } else {
            //下载遊戏
            GameItem item = BackupUtil.toGameItem(gameVo);
            DownloadModule.getInstance().start(item);

            UmengStatistics.onGameDownload(GlobalApplication.appContext, item.getTitle());

            dialog.handler.sendEmptyMessage(8);
        }
    }

}
