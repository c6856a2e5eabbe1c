/*
 * Handles the reply to a nickname change: it re-enables the confirm button, then acts on the
 * response code.
 */
package com.elvotia.gametools.view;

import android.view.View;
import android.widget.Toast;

import com.elvotia.gametools.task.ResponseCallback;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.Response;

class NicknameResponseHandler implements ResponseCallback
{
    final NicknameActivity activity;

    NicknameResponseHandler(NicknameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response)
    {
        // Re-enabled before the null check, so a null response still lets the user try again.
        activity.confirmButton.setClickable(true);
        if (response != null)
        {
            int code = response.getResponseCode(); //修改昵称
            System.out.println(" 修改昵称 = " + code);
            // Code 80001 saves the submitted nickname and closes the screen, 60002 shows the
            // already-registered error, and any other code changes nothing else.
            if (code == 80001)
            {
                AccountManager.saveNickname(activity.nickname);
                Toast.makeText(activity, "昵称修改成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            if (code == 60002)
            {
                activity.nicknameErrorImg.setVisibility(View.VISIBLE);
                activity.nicknameTipsText.setText("该昵称已经被注册");
            }
        }
    }
}
