/*
 * Confirm-button handler of ForgetPasswordActivity. It validates the username as an email and, if
 * valid, sends a reset request in the background with the activity's resultCallback, shows a
 * loading dialog and makes the button unclickable. ForgetPasswordResponseListener undoes the last
 * two steps when the reply arrives.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.utils.CommonUtils;

class ForgetPasswordClickListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check is repeated here instead of relying on usernameChecked, because the focus
        // listener only runs once the field loses focus, which may not happen before the click.
        String username = activity.usernameEdit.getText().toString();
        // check the username format is correct
        if (!CommonUtils.isValidEmail(username)) {
            activity.usernameTips.setText("邮箱格式不对哦");
            activity.usernameChecked = false;
            activity.usernameErrorImg.setVisibility(View.VISIBLE);
        } else {
            activity.usernameTips.setText("");
            activity.usernameChecked = true;
            activity.usernameErrorImg.setVisibility(View.GONE);
        }
        if (activity.usernameChecked) {
            activity.usernameTips.setText("");
            activity.usernameErrorImg.setVisibility(View.GONE);
            Request request = new Request();
            request.setUsername(username);
            // create a AsyncTask to send the password reset request
            new PostRequestTask(request, "http://www.server.example:9081/password/forgetPassword.action",
                    activity.resultCallback).execute();
            // create loading view , waiting for server's return message back
            activity.loadingView = new LoadingDialog(activity);
            // The dialog is kept on the activity so the response callback can dismiss it.
            activity.loadingView.showPleaseWait();
            activity.loadingView.show();
            // disable confirmButton
            activity.confirmButton.setClickable(false);
        }
    }
}
