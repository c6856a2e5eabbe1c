/*
 * Applies the dialog's state changes on the thread that owns its handler, so callbacks on worker
 * threads post message codes instead of touching views. Each code shows the progress layout with a
 * percentage, or shows the finish layout with a prompt and a retagged right button, or only
 * changes the title, shows a toast or cancels. The tags set here are the ones DialogButtonListener
 * switches on.
 */
package com.elvotia.gametools.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.Logger;

class DialogMessageHandler implements Handler.Callback {
    final RecoveryDialog dialog;

    DialogMessageHandler(RecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reattaching first undoes DialogButtonListener clearing the listener, so the right button
        // works again after any message, progress messages included.
        dialog.rightButton.setOnClickListener(dialog.clickListener);

        switch (msg.what) {
            case 2:
                dialog.finishLayout.setVisibility(View.VISIBLE);
                dialog.progressLayout.setVisibility(View.GONE);

                dialog.tipsText.setText("处理成功！");
                dialog.tipsOText.setText("是否打开游戏？");
                dialog.rightButton.setText("打开");
                dialog.rightButton.setTag(102);
                break;

            case 1:
                dialog.finishLayout.setVisibility(View.GONE);
                dialog.progressLayout.setVisibility(View.VISIBLE);
                // arg1 holds a percent from RecoveryArchiveCallback; 25, for example, is inserted
                // into the recovery_progress format string as "25%".
                int recovery_progress = msg.arg1;

                String text = String.format(dialog.context.getResources()
                        .getString(R.string.recovery_progress), recovery_progress + "%");

                dialog.progressText.setText(text);
                // A max of 100 matches the percent scale that both progress callbacks send.
                dialog.downloadBar.setMax(100);
                dialog.downloadBar.setProgress(recovery_progress);
                break;

            case 3:
                dialog.finishLayout.setVisibility(View.VISIBLE);
                dialog.progressLayout.setVisibility(View.GONE);

                dialog.tipsText.setText("失败了>_<");
                dialog.tipsOText.setText("是否重新处理？");
                dialog.rightButton.setText("重试");
                // Tag 101 makes the next right-button click retry the recovery.
                dialog.rightButton.setTag(101);
                break;

            case 4://备份存档
                dialog.finishLayout.setVisibility(View.GONE);
                dialog.progressLayout.setVisibility(View.VISIBLE);
                // Backup progress reuses the same bar, but with fixed text instead of a percentage
                // string.
                int backup_progress = msg.arg1;

                dialog.progressText.setText("正在备份游戏数据");
                dialog.downloadBar.setMax(100);
                dialog.downloadBar.setProgress(backup_progress);
                break;

            case 5://备份存档
                dialog.dialogTitleText.setText("提示");
                break;

            case 6:
                dialog.dialogTitleText.setText("提示");
                // The listener is optional; without setListener this message only changes the
                // title.
                if (dialog.listener != null) {
                    dialog.listener.onViewChangeListener();
                }
                break;

            case 7:
                dialog.finishLayout.setVisibility(View.VISIBLE);
                dialog.progressLayout.setVisibility(View.GONE);

                dialog.tipsText.setText("存档版本不通用，可能导致游戏无法启动，是否继续？");
                dialog.rightButton.setText("继续");
                // Tag 103 continues the recovery despite the warning; tipsOText keeps whatever it
                // showed before.
                dialog.rightButton.setTag(103);
                Logger.log("======================= 7 => GOON_BTN");
                break;

            case 8:
                Toast.makeText(dialog.context, "已添加到内容管理下载", Toast.LENGTH_SHORT).show();
                // Cancelling after the toast closes the dialog once a download has been queued.
                dialog.cancel();
                break;

            case 9:
                Toast.makeText(dialog.context, "新游戏没有存档备份哦！", Toast.LENGTH_SHORT).show();
                dialog.dialogTitleText.setText("提示");
                break;

            case 10:
                dialog.dialogTitleText.setText("提示");
                dialog.tipsText.setText("正在尝试重新修改！");
                dialog.tipsOText.setText("");
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
