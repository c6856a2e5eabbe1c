/*
 * Base for one page of the restore dialog. It holds the dialog, which also supplies the Context,
 * and the listener that the page's buttons report to. Subclasses build the view. setProgress does
 * nothing unless a page overrides it.
 */
package com.elvotia.gametools.archive.page;

import android.content.Context;
import android.view.View;

import com.elvotia.gametools.archive.RestoreDialog;
import com.elvotia.gametools.archive.RestoreListener;

/**
 * 恢复对话框中的一页内容
 */
public abstract class RestorePage {

    private RestoreDialog dialog;

    private RestoreListener listener;

    public RestorePage(RestoreDialog dialog) {
        this.dialog = dialog;
    }

    public RestoreDialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return dialog.getContext();
    }

    public RestoreListener getListener() {
        return listener;
    }

    public void setListener(RestoreListener listener) {
        this.listener = listener;
    }

    /**
     * 页面的视图
     */
    public abstract View getView();

    /**
     * 显示进度, 没有进度的页面忽略
     */
    public void setProgress(int progress) {
    }
}
