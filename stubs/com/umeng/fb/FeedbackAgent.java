// Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb): instead of the SDK's
// conversation screen, a dialog takes the user's feedback; a sent text is written to the device
// log (tag "FeedbackAgent"), as the stand-in has no feedback service.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Opens the feedback dialog; context must be an activity. */
	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		input.setMinLines(3);
		new AlertDialog.Builder(context)
				.setTitle("用户反馈")
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						if (TextUtils.isEmpty(text)) {
							return;
						}
						Log.i("FeedbackAgent", "feedback: " + text);
						Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
