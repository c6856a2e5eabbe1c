/*
 * Forwards download callbacks, which arrive on the download thread, as messages to a handler each
 * subclass supplies, so the adapter redraws on that handler's thread. what 0 asks for a redraw;
 * what 1 carries the failure text under "msg".
 */
package com.elvotia.gametools.view.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.utils.Logger;

abstract class AdapterDownloadListener implements DownloadListener {
    /** The adapter's handler, read at each callback: the adapter may build it after this listener. */
    abstract Handler handler();

    public void onUpdate(DownloadTask task) {
        handler().sendEmptyMessage(0);
    }

    public void onFinish(DownloadTask task) {
        Logger.log("onFinish xxxx status = " + task.getStatus());
        // An errored task has already had onFail post what 1, which also redraws, so nothing more
        // is sent.
        if (task.getStatus() == DownloadTask.STATUS_ERROR) {
            Logger.log("onFinish status is ERROR return !");
            return;
        }
        handler().sendEmptyMessage(0);
    }

    public void onRefresh() {
        handler().sendEmptyMessage(0);
    }

    public void onFail(String code) {
        Logger.log("onFail xxxx code = " + code);
        Message message = new Message();
        Bundle bundle = message.getData();
        bundle.putString("msg", code);
        message.setData(bundle);
        message.what = 1;
        handler().sendMessage(message);
    }
}
