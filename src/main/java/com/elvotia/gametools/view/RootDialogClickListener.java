/*
 * Button handler for RootPermissionDialog. The left button only cancels the dialog. The right
 * button's action is chosen by the Integer tag the dialog's show methods put on it, so a tag must
 * be set before the right button can be clicked.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.store.BackupStore;
import com.elvotia.gametools.utils.CommonUtils;

class RootDialogClickListener implements View.OnClickListener {

    /**
     * Tag values for the right button; they are only compared with each other, so all that matters
     * is that they are distinct.
     */
    static final int CANCEL = 100;

    static final int BACKUP_NORMAL = 101;

    static final int REQUEST_ROOT = 102;

    static final int GO_ROOT = 103;

    final RootPermissionDialog dialog;

    RootDialogClickListener(RootPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                dialog.cancel();
                break;
            case R.id.right_btn:
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case CANCEL:
                        // CANCEL stops each pending download the dialog was given, then sends
                        // message 1 to the dialog's handler before closing.
                        for (Downloadable d : dialog.downloadables) {
                            dialog.downloadModule.cancel(d);
                        }
                        dialog.handler.sendEmptyMessage(1);
                        dialog.cancel();
                        break;
                    case BACKUP_NORMAL:
                        // BACKUP_NORMAL deletes the dialog's backups from BackupStore and also
                        // sends message 1.
                        BackupStore.getInstance().deleteBackups(dialog.backupBeans);
                        dialog.handler.sendEmptyMessage(1);
                        dialog.cancel();
                        break;
                    case REQUEST_ROOT:
                        // 授权root权限
                        new Thread(dialog.grantRootTask).start();
                        if (dialog.callback != null) {
                            dialog.callback.onRootRequested(dialog.saveFile);
                        }
                        dialog.cancel();
                        break;
                    case GO_ROOT:
                        // GO_ROOT hands the search term root to CommonUtils.searchApp, then closes
                        // the dialog.
                        CommonUtils.searchApp("root", dialog.context);
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
