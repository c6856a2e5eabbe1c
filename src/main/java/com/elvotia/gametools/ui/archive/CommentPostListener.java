/*
 * Forwards the outcome of posting a comment to DetailsActivity's handler as what 3 on success or 4
 * on failure, dropping the server's code and message.
 */
package com.elvotia.gametools.ui.archive;

import com.elvotia.gametools.comm.core.ResponseCallback;

class CommentPostListener implements ResponseCallback<String> {
	
	final DetailsActivity activity;
	
	CommentPostListener(DetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onSuccess(int id, String res) {
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onFailure(int id, int code, String msg) {
		activity.handler.sendEmptyMessage(4);
	}
	
}
