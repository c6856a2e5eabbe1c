package com.elvotia.gametools.view.adapter;

import android.os.Handler;
import android.os.Message;

import com.elvotia.gametools.utils.ToastUtils;

/**
 * what 0: redraw the rows; what 1: a download failed, redraw and show the text under "msg".
 */
class HotBackupHandlerCallback implements Handler.Callback {
    final HotBackupAdapter adapter;

    HotBackupHandlerCallback(HotBackupAdapter hotBackupAdapter) {
        adapter = hotBackupAdapter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (0 == msg.what) {
            adapter.notifyDataSetChanged();
        } else if (1 == msg.what) {
            adapter.notifyDataSetChanged();
            ToastUtils.show(msg.getData().getString("msg"));
        }
        return true;
    }
}
