/*
 * Handles the root permission dialog's messages. Message 1 asks the dialog's archive page, if any,
 * to refresh via onViewChangeListener. Message 2 switches the dialog to its root-failed content
 * and shows it.
 */
package com.elvotia.gametools.view;

import android.os.Handler;
import android.os.Message;

/**
 * Root权限对话框的消息: 1 刷新所在页面, 2 授权被拒绝后提示去Root
 */
class RootDialogHandlerCallback implements Handler.Callback {

    final RootPermissionDialog dialog;

    RootDialogHandlerCallback(RootPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (dialog.archivePage != null) {
                    dialog.archivePage.onViewChangeListener();
                }
                return true;
            case 2:
                dialog.showRootFailed();
                dialog.show();
                return true;
        }
        // Returning false for any other code lets the Handler fall back to its own handleMessage.
        return false;
    }
}
