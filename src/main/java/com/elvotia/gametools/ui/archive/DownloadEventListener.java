/*
 * Relays downloader events to DetailsActivity's handler so the activity re-resolves the local path
 * and refreshes its left button on the handler's thread; update and refresh events are ignored.
 */
package com.elvotia.gametools.ui.archive;

import android.os.Message;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;

class DownloadEventListener implements DownloadListener {
	
	final DetailsActivity activity;
	
	DownloadEventListener(DetailsActivity activity){
		this.activity=activity;
	}
	

	@Override
	public void onUpdate(DownloadTask task) {
		
	}

	@Override
	public void onFinish(DownloadTask task) {
		// A task that ends in the error state posts nothing, so no finished toast appears for it.
		if(DownloadTask.STATUS_ERROR==task.getStatus())
			return;
		Message.obtain(activity.handler, 1, activity.getString(R.string.archive_download_finished, task.getName())).sendToTarget();
	}

	@Override
	public void onFail(String code) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onRefresh() {
		
	}

}
