/*
 * Task run on its own thread by RootDialogClickListener: it asks for root through RootChecker,
 * stores the outcome under grant_root and, if root was not granted, sends message 2 to the
 * dialog's handler.
 */
package com.elvotia.gametools.view;

import com.elvotia.gametools.utils.PreferenceStore;
import com.elvotia.gametools.utils.RootChecker;

class GrantRootRunnable implements Runnable {

    final RootPermissionDialog dialog;

    GrantRootRunnable(RootPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean granted = RootChecker.requestRoot(dialog.context);
        // store the root state under a key
        PreferenceStore.put("grant_root", granted);
        if (!granted) {
            // 没有得到授权: 提示去Root
            dialog.handler.sendEmptyMessage(2);
        }
    }
}
