/*
 * Routes taps on search result rows to actions. Each clicked view carries the SaveFile that
 * SearchResultAdapter.getView set as its tag. The view id chooses the action: a download through
 * the adapter's shared downloader, a recovery using the adapter's backup callback, or opening
 * DetailsActivity.
 */
package com.elvotia.gametools.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.utils.BackupUtil;

class ItemClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    ItemClickListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {


            case R.id.download_btn:
                SaveFile info = (SaveFile)v.getTag();
                adapter.downloadManager.startDownload(info);
                break;

            case R.id.recovery_btn:
                SaveFile saveFile = (SaveFile)v.getTag();
                // The adapter's context is cast to Activity, so the adapter must be created with
                // an Activity context or this cast throws.
                BackupUtil.startRecovery((Activity) adapter.context, adapter.backupListener, saveFile);
                break;

            case R.id.result_item:
                Intent intent = new Intent(adapter.context, DetailsActivity.class);
                // DetailsActivity receives the SaveFile under the "data" key, so the receiving
                // side must read that key.
                intent.putExtra("data", (SaveFile)v.getTag());
                adapter.context.startActivity(intent);
                break;

        }
    }
}
