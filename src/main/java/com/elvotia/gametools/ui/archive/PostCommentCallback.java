/*
 * Passes text submitted in the share-confirm dialog straight to DetailsActivity.postComment.
 */
package com.elvotia.gametools.ui.archive;

class PostCommentCallback implements CommentSubmitCallback{
	
	final DetailsActivity activity;
	
	PostCommentCallback(DetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onSubmit(String comment) {
		activity.postComment(comment);
	}
}
