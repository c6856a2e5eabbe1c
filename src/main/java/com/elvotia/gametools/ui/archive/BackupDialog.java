/*
 * Dialog-style activity that backs up one game's save data and shows the outcome. The SaveFile
 * arrives as the "data" intent extra. initWidget posts status 1, and in onMessage status 1 starts
 * the backup by one of two routes: a non-root BackupTask or a root BackupRunnable on its own
 * thread. The send* helpers only post Messages to the handler, so any thread can call them.
 * applyState switches between the progress layout and the result layout, and the OK button that
 * closes the dialog appears only in the result layout.
 */
package com.elvotia.gametools.ui.archive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.muzhiwan.task.BackupTask;
import com.muzhiwan.task.BackupTaskListener;
import com.renveno.game.archive.listener.BackupListener;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.backup.BackupRunnable;
import com.elvotia.gametools.helper.BackupHelper;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.ArchiveParamFactory;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class BackupDialog extends BaseActivity {

    @BindView(id = R.id.backup_title)
    private TextView backupTitle;
    @BindView(id = R.id.backup_progress)
    TextView backupProgress;
    @BindView(id = R.id.backup_progressbar)
    ProgressBar backupProgressbar;
    @BindView(id = R.id.backup_result)
    private TextView backupResult;
    @BindView(id = R.id.ok, click = true)
    private Button ok;

    /**
     * 1 while backing up and 2 once the result is shown; set only by applyState.
     */
    private int state;
    /**
     * Percent of the backup done; applyState resets it to 0.
     */
    private int progressPercent;
    SaveFile saveFile;

    BackupHelper helper;

    Handler handler = new BackupDialogHandler(this);


    private BackupTaskListener backupTaskListener = new MzwBackupListener(this);



    BackupTask backupTask;

    private BackupListener backupListener = new RootBackupListener(this);

    @Override
    public void setRootView() {
        setContentView(R.layout.backup_dialog_layout);
        // Together with the back-key override, this means neither an outside touch nor the back
        // key dismisses the dialog while it runs.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        helper = new BackupHelper(this);
        // Null if the intent lacks the extra; startBackup then does nothing.
        saveFile = (SaveFile) this.getIntent().getSerializableExtra("data");

    }


    @Override
    protected void initWidget() {
        super.initWidget();
        // Posts a 65537 message with status 1; in onMessage, status 1 starts the backup.
        sendStatus(1);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming the back key keeps the activity open mid-backup.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (R.id.ok == v.getId()) {
            finish();
        }
    }

    public Context asContext() {
        return this;
    }

    public int getState() {
        return state;
    }

    /**
     * 设置备份的目标文件
     *
     * @param saveFile
     */
    public void setSaveFile(SaveFile saveFile) {
        this.saveFile = saveFile;
    }

    /**
     * 要备份的文件
     *
     * @return
     */
    public SaveFile getSaveFile() {
        return saveFile;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    // 65537: 状态更新消息
    void sendUpdate(int status, int code) {
        // arg1 carries the status and arg2 the result code; onMessage reads the code from arg2.
        Message.obtain(handler, 65537, status, code)
                .sendToTarget();
    }

    void sendStatus(int status) {
        sendUpdate(status, 0);
    }

    // 65539: 完成消息
    final void sendFinish() {
        Message.obtain(handler, 65539).sendToTarget();
    }

    final void sendDefaultError() {
        // 61448 matches none of getErrorMessage's codes, so it maps to the generic failure text.
        sendErrorCode(61448);
    }

    // 65540: 错误消息, arg1 为错误码
    final void sendErrorCode(int code) {
        // Unlike sendUpdate, the error code travels in arg1, not arg2.
        Message.obtain(handler, 65540, code, 0)
                .sendToTarget();
    }

    // 1: 开始备份, 2: 显示结果
    final void applyState(int state) {
        this.state = state;
        if (1 == state) {
            ok.setVisibility(View.GONE);
            backupResult.setVisibility(View.GONE);
            backupProgress.setVisibility(View.VISIBLE);
            backupProgressbar.setVisibility(View.VISIBLE);
            backupTitle.setText(R.string.backup_archive);
            backupProgress.setText(getString(R.string.initialization));
        } else if (2 == state) {
            ok.setVisibility(View.VISIBLE);
            backupResult.setVisibility(View.VISIBLE);
            backupProgress.setVisibility(View.GONE);
            backupProgressbar.setVisibility(View.GONE);
            backupTitle.setText(R.string.backup_archive);
        }
        // Every state change resets the progress percent and the progress bar to 0.
        setProgressPercent(0);
        backupProgressbar.setProgress(0);
    }

    void onMessage(int status, Message msg) {
        if (1 == status) {
            startBackup(getSaveFile());
        } else if (2 == status) {
            // Only the text is set here; showing the result views is applyState(2)'s job.
            backupResult.setText(getErrorMessage(msg.arg2));
        }
    }

    private String getErrorMessage(int code) {
        // Example: 61443 gives the no-root text, and an unlisted code such as 61446 gives the
        // generic backup failure text.
        if (0 == code) {
            return "存档提取完毕，稍后将自动同步到服务器（超过256K的存档只在WiFi下同步)";
        } else if (61441 == code) {
            return "SD卡未挂载无法备份游戏";
        } else if (61442 == code
                || 61443 == code
                || 61445 == code) {
            return "没有Root权限,无法备份游戏";
        } else if (61447 == code) {
            return "当前游戏没有可备份的存档文件";
        } else {
            return "备份存档失败";
        }
    }

    private void startBackup(final SaveFile saveFile) {
        // A null saveFile starts nothing, so the progress view keeps its initial text.
        if (saveFile != null) {
            UmengStatistics.TIMEEVENT.BackupTime.start();
            // The non-root path runs BackupTask with backupTaskListener. The root path runs
            // BackupRunnable on a new thread, reporting to backupListener.
            if (!saveFile.isRootWay()) {
                UmengStatistics.onEvent("非Root备份存档");
                // The non-root task is built from the package name and version code, not from the
                // SaveFile itself.
                backupTask = new BackupTask(
                        this.asContext(), ArchiveParamFactory
                        .createSaveFile(saveFile.getPackageName(), saveFile.getVersionCode()));
                backupTask.setListener(backupTaskListener);
                backupTask.start();
                return;
            } else {
                UmengStatistics.onEvent("Root备份存档");
                BackupRunnable backup = new BackupRunnable(saveFile, backupListener);
                // The root backup runs off the UI thread on a new, unpooled Thread.
                new Thread(backup).start();
                return;
            }
        }
    }

}
