/*
 * Dialog using LoadingDialogStyle and the loading_dialog layout, whose single title text is either
 * set freely or set to one of two fixed messages. Callers set the text and then call show.
 */
package com.elvotia.gametools.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvotia.gamearchive.R;

public class LoadingDialog extends Dialog {
	// text

	private TextView titleText;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.loading_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title_text);
	}

	/**
	 * set message
	 */
	public void setMessage(CharSequence message) {
		titleText.setText(message);
	}

	/**
	 * show 'please wait' message
	 */
	public void showPleaseWait() {
		titleText.setText("请稍后...");
	}

	public void showLoggingIn() {
		titleText.setText("正在登陆...");
	}
}
