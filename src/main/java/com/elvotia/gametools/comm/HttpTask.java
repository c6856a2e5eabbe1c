/*
 * Base for archive server requests. onPreExecute may open a please-wait dialog. notifyResult,
 * called on the main thread, closes that dialog and then passes the result to the callback. The
 * dialog is shown only when the Context is an Activity that is not finishing, because a dialog
 * needs a live window to attach to.
 */
package com.elvotia.gametools.comm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elvotia.gametools.view.LoadingDialog;

/**
 * 存档服务器请求任务: 在后台请求, 完成后在主线程把结果交给 {@link ArchiveDateFormatter}.
 * 首次加载 (refresh / showProgress / init) 时显示加载对话框直到结果交付.
 */
public abstract class HttpTask extends AsyncTask<Object, Object, Object> {

    private final Context context;

    /**
     * Raw type: results arrive as Object and are passed on without a type check.
     */
    private ArchiveDateFormatter callback;

    private boolean refresh;

    private boolean showProgress;

    private boolean init;

    private LoadingDialog loadingDialog;

    public HttpTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(ArchiveDateFormatter callback) {
        this.callback = callback;
    }

    /** 列表刷新 (从第一页加载) */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** 界面首次加载 */
    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any one of the three flags is enough, but a Context that is not an Activity never gets a
        // dialog.
        if ((refresh || showProgress || init) && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.showPleaseWait();
            loadingDialog.show();
        }
    }

    /**
     * 交付结果 (主线程)
     */
    @SuppressWarnings("unchecked")
    protected void notifyResult(Object result) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared so that a second notifyResult does not touch the dialog it already
            // dismissed.
            loadingDialog = null;
        }
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
