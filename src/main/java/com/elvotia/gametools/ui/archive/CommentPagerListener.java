/*
 * Receives comment-page responses from HttpClient and forwards them to DetailsActivity's handler:
 * success posts what 5 carrying the DaoPager, failure posts an empty what 6, so list updates run
 * on the handler's thread.
 */
package com.elvotia.gametools.ui.archive;

import android.os.Message;

import com.elvotia.gametools.comm.core.ResponseCallback;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.bean.ArchiveCommentBean;

class CommentPagerListener implements ResponseCallback<DaoPager<ArchiveCommentBean>> {
	
	final DetailsActivity activity;
	
	CommentPagerListener(DetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onSuccess(int id, DaoPager<ArchiveCommentBean> res) {	
		Message.obtain(activity.handler,5,res).sendToTarget();
	}

	@Override
	public void onFailure(int id, int code, String msg) {
		activity.handler.sendEmptyMessage(6);
	}

}
