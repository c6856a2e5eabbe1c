/*
 * Reply handler for the registration request of RegisterActivity. It re-enables the confirm button
 * and dismisses the loading dialog, then acts on the response code: it either saves the login
 * session and moves on to another screen, or marks the username as already taken.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.view.View;

import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.task.ResponseCallback;

class RegisterResponseListener implements ResponseCallback {

    private final RegisterActivity activity;

    RegisterResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        activity.confirmButton.setClickable(true);
        activity.loadingDialog.dismiss();
        if (response != null) {
            int code = response.getResponseCode();
            System.out.println(code);
            switch (code) {
                // Codes 60002 and 80001 differ only in the next screen, NicknameActivity or
                // UserCenterActivity; both store the token with login type 0 through
                // saveLoginSession before finishing.
                case 60002:
                    Intent i = new Intent(activity, NicknameActivity.class);
                    activity.startActivity(i);
                    // save the login session
                    activity.saveLoginSession(response, 0);
                    activity.finish();
                    break;
                case 60001:
                    // 60001 keeps the screen open and shows the already-registered tip next to the
                    // username.
                    activity.usernameTipsText.setText("该用户已经被注册");
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    break;
                case 80001:
                    i = new Intent(activity, UserCenterActivity.class);
                    activity.startActivity(i);
                    // save the login session
                    activity.saveLoginSession(response, 0);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
