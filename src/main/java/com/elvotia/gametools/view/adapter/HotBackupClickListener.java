/*
 * Handles taps in HotBackupAdapter rows by view id, with the SaveFile taken from the view's tag.
 * The download button starts a download. The restore button starts a restore with the adapter's
 * recovery callback, which requires the adapter's context to be an Activity. The row opens
 * DetailsActivity with the SaveFile as the "data" extra.
 */
package com.elvotia.gametools.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.utils.BackupUtil;

class HotBackupClickListener implements View.OnClickListener {
    final HotBackupAdapter adapter;

    HotBackupClickListener(HotBackupAdapter hotBackupAdapter) {
        adapter = hotBackupAdapter;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_btn:
                SaveFile saveFile = (SaveFile) view.getTag();
                adapter.downloadManager.startDownload(saveFile);
                break;
            case R.id.recovery_btn:
                SaveFile save = (SaveFile) view.getTag();
                BackupUtil.startRecovery((Activity)adapter.getContext(), adapter.recoveryCallback, save);
                break;
            case R.id.hot_backup_item:
                Intent intent = new Intent(adapter.getContext(), DetailsActivity.class);
                intent.putExtra("data", (SaveFile) view.getTag());
                adapter.getContext().startActivity(intent);
                break;
        }
    }
}
