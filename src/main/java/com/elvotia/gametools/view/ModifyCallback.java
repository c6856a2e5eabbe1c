/*
 * Handles the server's reply to the password change sent by ModifyClickListener. Code 80001 shows
 * a success toast and closes the screen. Code 70002 marks the current password as wrong, with a
 * tip and the error icon. A null response or any other code changes nothing but the button.
 */
package com.elvotia.gametools.view;

import android.view.View;
import android.widget.Toast;

import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.task.ResponseCallback;

/**
 * 修改密码请求的回调
 */
class ModifyCallback implements ResponseCallback {

    final ModifyPasswordActivity activity;

    ModifyCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        // ModifyClickListener disables the button when it sends the request, so re-enabling it
        // first, before the null check, lets the user retry after any reply, even a null one.
        activity.confirmButton.setClickable(true);
        if (response != null) {
            int code = response.getResponseCode();
            switch (code) {
                //修改成功
                case 80001:
                    Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                //当前密码不正确
                case 70002:
                    activity.currentPasswordTips.setText("当前密码不正确");
                    activity.currentPasswordValid = false;
                    activity.currentPasswordErrorImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
