/*
 * Shows one save file's recovery, backup or download flow in a single dialog whose content
 * switches between a progress layout and a finish layout with a prompt. Helper objects share its
 * package-private fields. Callbacks post message codes to handler, DialogMessageHandler updates
 * the views, and DialogButtonListener reads the right button's tag to choose the next action. A
 * prompt method or handler message must set that tag before the right button is clicked.
 */
package com.elvotia.gametools.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.backup.DownloadCallback;
import com.elvotia.gametools.http.mzw.SaveFile;

public class RecoveryDialog extends Dialog {
    /**
     * Built in a field initializer with no Looper argument, so it binds to the constructing
     * thread's Looper; the dialog must be created on a thread that has one, normally the main
     * thread.
     */
    Handler handler = new Handler(new DialogMessageHandler(this));

    Context context;
    ProgressBar downloadBar;
    TextView progressText, tipsText, tipsOText, dialogTitleText;
    Button rightButton;
    private Button leftButton;
    RelativeLayout finishLayout;

    LinearLayout progressLayout;

    SaveFile saveFile;

    ArchivePage listener;

    /**
     * Handed to recovery tasks so their progress and result reach the handler as messages 1, 2 and
     * 3.
     */
    com.renveno.game.archive.callback.RecoverCallback
            archiveCallback = new RecoveryArchiveCallback(this);

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * exists by the time the buttons are wired below.
     */
    View.OnClickListener clickListener = new DialogButtonListener(this);

    DownloadCallback downloadCallback = new DownloadFinishCallback(this);

    /**
     * Exposed through getBackupCallback; after a successful backup it starts recovery with
     * archiveCallback.
     */
    private com.renveno.game.archive.callback.BackupCallback
            backupCallback = new BackupArchiveCallback(this);

    public RecoveryDialog(Context context, SaveFile saveFile) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.saveFile = saveFile;
        setContentView(R.layout.recovery_dialog);

        progressText = (TextView) findViewById(R.id.progress_text);
        downloadBar = (ProgressBar) findViewById(R.id.download_bar);
        finishLayout = (RelativeLayout) findViewById(R.id.finish_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        tipsOText = (TextView) findViewById(R.id.tips_o_text);
        dialogTitleText = (TextView) findViewById(R.id.dialog_title_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

        leftButton = (Button) this.findViewById(R.id.left_btn);
        rightButton = (Button) this.findViewById(R.id.right_btn);
        leftButton.setText("取消");
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    public void showDownloadPrompt() {
        finishLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        rightButton.setText("下载");
        // Tag 100 makes the right button call downloadGame with downloadCallback.
        rightButton.setTag(100);
        dialogTitleText.setText("提示");
        tipsText.setText("没有安装该游戏，是否下载？");
        tipsOText.setText("是否下载？");
        // Reattached because an earlier click may have cleared it.
        rightButton.setOnClickListener(clickListener);
    }

    public void showRestorePrompt() {
        finishLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        rightButton.setText("确定");
        dialogTitleText.setText("提示");
        tipsText.setText("恢复最初始的存档数据？");
        // Tag 104 restores the package's locally stored backup; tipsOText is left unchanged.
        rightButton.setTag(104);
        rightButton.setOnClickListener(clickListener);
    }


    public void setListener(ArchivePage listener) {
        this.listener = listener;
    }

    public SaveFile getSaveFile() {
        return saveFile;
    }

    public void showVersionWarning() {
        // Sent through the handler rather than applied directly, so the view change runs on the
        // handler's thread whichever thread calls this.
        handler.sendEmptyMessage(7);
    }

    public com.renveno.game.archive.callback.RecoverCallback getArchiveCallback() {
        return archiveCallback;
    }

    public com.renveno.game.archive.callback.BackupCallback getBackupCallback() {
        return backupCallback;
    }
}
