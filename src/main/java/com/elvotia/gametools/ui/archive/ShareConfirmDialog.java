/*
 * Comment input dialog for the details screen; the constructor sets the layout and routes both
 * buttons to onClick. Cancel closes the dialog. Submit trims the text; if empty it shows a toast
 * and leaves the dialog open, otherwise it passes the text to the callback and dismisses.
 */
package com.elvotia.gametools.ui.archive;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.ToastUtils;

/**
 * 评论框：输入评论后提交
 */
class ShareConfirmDialog extends Dialog implements View.OnClickListener {
	
	private EditText commentEdit;
	private CommentSubmitCallback callback;
	
	ShareConfirmDialog(DetailsActivity activity){
		super(activity, R.style.MyDialogStyle);
		setContentView(R.layout.share_confirm_dialog);
		commentEdit=(EditText) findViewById(R.id.comment_edit);
		Button cancelButton=(Button) findViewById(R.id.comment_cancel_btn);
		Button submitButton=(Button) findViewById(R.id.comment_submit_btn);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	public void setCallback(CommentSubmitCallback callback){
		this.callback=callback;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(R.id.comment_cancel_btn==id){
			// cancel() rather than dismiss(), so any cancel listener runs before the dialog
			// closes.
			cancel();
		}else if(R.id.comment_submit_btn==id){
			// Because of trim, input of only spaces counts as empty.
			String comment=commentEdit.getText().toString().trim();
			if(0==comment.length()){
				ToastUtils.show(getContext().getString(R.string.comment_empty_hint));
				return;
			}
			if(null!=callback)
				callback.onSubmit(comment);
			// Dismissed even when no callback is set, in which case the text is dropped.
			dismiss();
		}
	}
}
