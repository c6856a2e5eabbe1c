/*
 * Toggles a download on tap, using the status read once from the DownloadModule. A downloading
 * item is stopped and its button relabelled as resume. A paused item is started and relabelled as
 * pause. Because the status is read before both checks, one tap never does both, and any other
 * status only causes a redraw.
 */
package com.elvotia.gametools.view.adapter;

import android.view.View;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.mzw.download.DownloadModule;

class PauseResumeClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;

    PauseResumeClickListener(DownloadListAdapter downloadListAdapter) {
        adapter = downloadListAdapter;
    }

    public void onClick(View view) {
        Downloadable downloadable = (Downloadable) view.getTag();
        DownloadViewHolder holder = adapter.downloadHolders.get(downloadable);
        int status = adapter.downloadModule.getStatus(downloadable);
        if (status == DownloadModule.STATUS_DOWNLOADING) {
            adapter.downloadModule.stop(downloadable);
            holder.downloadButton.setText(R.string.download_resume);
        }
        if (status == DownloadModule.STATUS_PAUSED) {
            adapter.downloadModule.start(downloadable);
            holder.downloadButton.setText(R.string.download_pause);
        }
        adapter.notifyDataSetChanged();
    }
}
