/*
 * Passes DownloadModule events on to DownloadListAdapter. Progress and data changes make the
 * adapter redraw every row, and state changes are ignored. On an error, the row holder kept for
 * that Downloadable swaps its progress area for a state area showing the message. Its button is
 * relabelled as resume, and the download is stopped in the module.
 */
package com.elvotia.gametools.view.adapter;

import android.view.View;

import com.xiaobai.libs.base.download.TaskStatus;
import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.mzw.download.DownloadModule;

class DownloadStatusListener implements DownloadModule.DownloadListener {
    final DownloadListAdapter adapter;

    DownloadStatusListener(DownloadListAdapter listAdapter) {
        adapter = listAdapter;
    }

    public void onError(TaskStatus status, String message) {
        Downloadable downloadable = status.getItem();
        // The lookup can miss, for example when that item's row has not been bound, which is why
        // the holder is null-checked below.
        DownloadViewHolder holder = adapter.downloadHolders.get(downloadable);
        // Rows are recycled, so the error is drawn only if the holder is still bound to this same
        // item.
        if ((downloadable != null) && (holder != null) && (downloadable.equals(holder.downloadable))) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            holder.stateLayoutText.setText(message);
            holder.downloadButton.setText(R.string.download_resume);
            adapter.downloadModule.stop(downloadable);
        }
    }

    public void onProgress(TaskStatus status) {
        adapter.notifyDataSetChanged();
    }

    public void onStateChanged(TaskStatus status) {
    }

    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
