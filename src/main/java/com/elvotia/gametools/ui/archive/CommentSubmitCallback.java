/*
 * Called by ShareConfirmDialog with the trimmed, non-empty comment text when submit is pressed.
 */
package com.elvotia.gametools.ui.archive;

/**
 * 评论框提交评论
 */
interface CommentSubmitCallback {

	void onSubmit(String comment);
}
