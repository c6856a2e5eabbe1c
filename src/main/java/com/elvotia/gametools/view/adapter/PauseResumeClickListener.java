package com.elvotia.gametools.view.adapter;

import android.view.View;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;

class PauseResumeClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;

    PauseResumeClickListener(DownloadListAdapter downloadListAdapter) {
        adapter = downloadListAdapter;
    }

    public void onClick(View view) {
        // The clicked view's tag must be the Downloadable that keys its row in downloadHolders.
        Downloadable downloadable = (Downloadable) view.getTag();
        DownloadViewHolder localViewHolder = (DownloadViewHolder) adapter.downloadHolders.get(downloadable);
        // The status is read once, so at most one of the two branches below runs. Any other status
        // only refreshes the list.
        int status = adapter.downloadModule.getStatus(downloadable);
        if (status == 147) {
            adapter.downloadModule.stop(downloadable);
            localViewHolder.downloadButton.setText(R.string.download_resume);
        }
        if (status == 145) {
            adapter.downloadModule.start(downloadable);
            localViewHolder.downloadButton.setText(R.string.download_pause);
        }
        adapter.notifyDataSetChanged();
    }
}
