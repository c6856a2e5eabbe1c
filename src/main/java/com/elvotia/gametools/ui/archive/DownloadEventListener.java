package com.elvotia.gametools.ui.archive;

import android.os.Message;

import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;

class DownloadEventListener implements DownloadListener {
	
	final DetailsActivity activity;
	
	DownloadEventListener(DetailsActivity activity){
		this.activity=activity;
	}
	

	@Override
	public void onStart(DownloadTask task) {
		
	}

	@Override
	public void onComplete(String source) {
		Message.obtain(activity.handler, 1, source).sendToTarget();
	}

	@Override
	public void onError(DownloadTask task) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onCancel() {
		
	}

}
