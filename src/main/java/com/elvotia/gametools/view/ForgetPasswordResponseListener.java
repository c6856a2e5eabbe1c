/*
 * Handles the reply to the forgot-password request: it re-enables the confirm button and dismisses
 * the loading dialog set up by ForgetPasswordClickListener, then acts on the response code.
 */
package com.elvotia.gametools.view;

import android.view.View;
import android.widget.Toast;

import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.task.ResponseCallback;

class ForgetPasswordResponseListener implements ResponseCallback {

    final ForgetPasswordActivity activity;

    ForgetPasswordResponseListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        // These two steps come before the null check, so even a null response lets the user retry.
        activity.confirmButton.setClickable(true);
        activity.loadingView.dismiss();
        if (response != null) {
            int code = response.getResponseCode();
            switch (code) {
                // Code 80001 shows a long toast and closes the screen, 70001 marks the username as
                // wrong, and any other code does nothing more.
                case 80001:
                    Toast.makeText(activity, "邮件发送成功，请查收！", Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                case 70001:
                    activity.usernameTips.setText("账户不正确");
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    }
}
