/*
 * Dialog button handler that, whichever button it is attached to, cancels the given list of items
 * in GameManage, then leaves edit mode and refreshes the empty view, in that order.
 */
package com.elvotia.gametools.view;

import android.content.DialogInterface;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final GameManage manage;

    final List list;

    DeleteConfirmListener(GameManage manage, List list) {
        this.manage = manage;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manage.cancelItems(list);
        manage.quitEdit();
        manage.refreshEmptyView();
    }
}
