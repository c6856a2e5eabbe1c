/*
 * A non-cancelable dialog that shows one page at a time inside a fixed frame. Callers post stage
 * changes and progress values, and these run later on the thread of the handler's looper. A stage
 * change rebuilds the content: a hint page with buttons for stages 1, 3, 5 and 6, or a progress
 * page for stages 2 and 4. Each hint page gets the listener, so its buttons report back to whoever
 * set it, together with the dialog.
 */
package com.elvotia.gametools.archive;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.archive.page.HintView;
import com.elvotia.gametools.archive.page.ProgressView;
import com.elvotia.gametools.archive.page.RestorePage;

public class RestoreDialog extends Dialog {

    private TextView titleText;

    private LinearLayout contentLayout;

    private RestoreListener listener;

    private RestorePage currentView;

    /**
     * Current stage: 0 until the first stage message is handled, then the last value passed to
     * showStage.
     */
    private int state;

    /**
     * Last progress percentage shown; showStage resets it to 0. RestoreCallback reads it to skip
     * duplicate posts.
     */
    private int step;

    /**
     * Bound to the looper of the thread that constructs the dialog, so page changes posted from
     * other threads run there.
     */
    private Handler handler = new MessageHandler(this);

    public RestoreDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.restore_framework);
        // The back key cannot dismiss the dialog, so it closes only through cancel() calls from
        // button handling or the task callbacks.
        setCancelable(false);
        state = 0;
        titleText = (TextView) findViewById(R.id.dialog_title_text);
        contentLayout = (LinearLayout) findViewById(R.id.framework_content);
    }

    public int getState() {
        return state;
    }

    public void setListener(RestoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setTitle(int title) {
        titleText.setText(title);
    }

    /**
     * Asynchronous: getState keeps returning the old stage until the handler processes this
     * message.
     */
    public void postStage(int state) {
        Message msg = handler.obtainMessage();
        // 切换显示阶段
        msg.what = 4097;
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    public void postProgress(int progress) {
        Message msg = handler.obtainMessage();
        // 更新进度
        msg.what = 4098;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * For a state outside 1–6, no page is created, and the previous currentView is added back
     * after the layout is cleared.
     */
    private void showStage(int state) {
        this.state = state;
        // Resetting the step lets a new stage show a percentage equal to the last one; otherwise a
        // retry reaching 100 again after a prior 100 would be skipped by RestoreCallback.
        setStep(0);
        contentLayout.removeAllViews();
        if (1 == state) {
            currentView = createHintView("恢复最初始的存档数据？");
        } else if (2 == state) {
            // 进度显示
            currentView = createProgressView("恢复进度");
        } else if (3 == state) {
            // 版本不一致
            currentView = createConfirmView("存档版本不同，可能导致游戏异常，是否继续？", "继续");
        } else if (4 == state) {
            // 备份进度显示
            currentView = createProgressView("备份进度");
        } else if (5 == state) {
            // 显示成功
            currentView = createConfirmView("处理成功，是否打开游戏？", "打开");
        } else if (6 == state) {
            // 显示失败
            currentView = createConfirmView("失败了>_<，没有Root权限或储存空间不足。", "重试");
        }
        contentLayout.addView(currentView.getView());
        contentLayout.refreshDrawableState();
        // Called after the page is attached, so the listener sees the new state through getState.
        listener.onShow(this);
    }

    private HintView createHintView(String hint) {
        HintView view = new HintView(this);
        view.setHintText(hint);
        // The page's button clicks call back through this listener, so the dialog's listener must
        // be set before any stage is shown.
        view.setListener(listener);
        return view;
    }

    private HintView createConfirmView(String hint, String buttonHint) {
        HintView view = createHintView(hint);
        view.setRightButtonText(buttonHint);
        return view;
    }

    /**
     * Progress pages get no listener because they have no buttons.
     */
    private ProgressView createProgressView(String title) {
        ProgressView progressView = new ProgressView(this);
        progressView.setTitle(title);
        return progressView;
    }

    /**
     * Code 4097 carries a stage number in arg1 and code 4098 a percentage; other codes are
     * ignored.
     */
    void dispatchMessage(int what, Message msg) {
        if (4097 == what) {
            showStage(msg.arg1);
        } else if (4098 == what) {
            // The step is stored before the view updates, so getStep already matches the
            // percentage being drawn.
            setStep(msg.arg1);
            currentView.setProgress(msg.arg1);
        }
    }

    public int getStep() {
        return step;
    }

    private void setStep(int step) {
        this.step = step;
    }

}
