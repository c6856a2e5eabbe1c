package com.elvotia.gametools.view.adapter;

import com.xiaobai.libs.base.download.TaskStatus;
import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.mzw.download.DownloadModule;

class DownloadStatusListener implements DownloadModule.DownloadListener {
    final DownloadListAdapter adapter;

    DownloadStatusListener(DownloadListAdapter listAdapter) {
        adapter = listAdapter;
    }

    public void onError(TaskStatus downloadTask_Mzw, String str) {
        Downloadable localDownloadable = downloadTask_Mzw.getItem();
        DownloadViewHolder localViewHolder = (DownloadViewHolder) adapter.downloadHolders.get(localDownloadable);
        // Rows are recycled, so the error is drawn only if the holder is still bound to this same
        // item. 8 and 0 are GONE and VISIBLE.
        if ((localDownloadable != null) && (localViewHolder != null) && (localDownloadable.equals(localViewHolder.downloadable))) {
            localViewHolder.progressLayout.setVisibility(8);
            localViewHolder.stateLayout.setVisibility(0);
            localViewHolder.stateLayoutText.setText(str);
            localViewHolder.downloadButton.setText(R.string.download_resume);
            // Stops the task so its state matches the button, which now reads resume.
            adapter.downloadModule.stop(localDownloadable);
        }
    }

    /**
     * Every progress tick redraws the whole list.
     */
    public void onProgress(TaskStatus downloadTask_Mzw) {
        adapter.notifyDataSetChanged();
    }

    public void onStateChanged(TaskStatus downloadTask_Mzw) {
    }

    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
