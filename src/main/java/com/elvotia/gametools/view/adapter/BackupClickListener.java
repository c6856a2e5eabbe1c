/*
 * Sends a tap on a backup row to one of three actions, chosen by the id of the tapped view. The
 * download button starts a download and the restore button starts a restore through the adapter's
 * recovery callback. The row itself opens the details screen. In each case the SaveFile is read
 * from the view's tag.
 */
package com.elvotia.gametools.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.utils.BackupUtil;

class BackupClickListener implements View.OnClickListener {
    final BackupListAdapter adapter;

    BackupClickListener(BackupListAdapter backupListAdapter) {
        adapter = backupListAdapter;
    }

    public void onClick(View view) {
        SaveFile saveFile = (SaveFile) view.getTag();
        Intent intent = null;
        switch (view.getId()) {
            case R.id.download_btn:
                adapter.downloadManager.startDownload(saveFile);
                break;
            case R.id.recovery_btn:
                // The adapter's context is cast to Activity here, so the adapter must be built
                // with an Activity.
                BackupUtil.startRecovery((Activity) adapter.context, adapter.recoveryCallback, saveFile);
                break;
            case R.id.backup_item:
                intent = new Intent(adapter.context, DetailsActivity.class);
                intent.putExtra("data", (SaveFile) view.getTag());
                adapter.context.startActivity(intent);
                break;
        }
    }
}
