/*
 * Handles the nickname screen's buttons: cancel closes the activity, and confirm posts the entered
 * nickname with the stored token, mark and uid plus the device IMEI, then waits for
 * NicknameResponseHandler.
 */
package com.elvotia.gametools.view;

import android.view.View;
import android.widget.Toast;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.utils.CommonUtils;

class NicknameClickListener implements View.OnClickListener
{
    final NicknameActivity activity;

    NicknameClickListener(NicknameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            //取消修改按钮
            case R.id.cancel_btn:
                Toast.makeText(activity, "取消修改", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
			case R.id.confirm_btn:
				//确认修改按钮
				activity.nicknameErrorImg.setVisibility(View.GONE);
				activity.nicknameTipsText.setText("");
				String token = activity.token.getToken();
				String mark = activity.token.getMark();
				String uid = activity.token.getUid();
				// Stored on the activity so the response handler can save exactly the submitted
				// text on success.
				activity.nickname = activity.nicknameEdit.getText().toString();
				Request request = new Request();
				request.setNickname(activity.nickname);
				request.setUid(uid);
				request.setImei(CommonUtils.getImei());
				request.setMark(mark);
				request.setToken(token);
				new PostRequestTask(request,
						"https://www.appserver.example:9081/user/modifyNickname.action", activity.responseCallback).execute();
				// The button stays unclickable until the response callback runs, which blocks
				// duplicate requests.
				activity.confirmButton.setClickable(false);
				break;

			default:
				break;
		}
	}
}
