package com.elvotia.gametools.adapter;

import android.view.View;

import com.elvotia.gametools.info.BackupItemInfo;

/**
 * A tap on a row of Local backups checks or unchecks it while editing.
 */
class BackupItemClickListener implements View.OnClickListener {

    final BackupAdapter adapter;

    BackupItemClickListener(BackupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        BackupItemInfo item = (BackupItemInfo) v.getTag();
        if (item != null && adapter.editable.isEditing()) {
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
        }
    }
}
