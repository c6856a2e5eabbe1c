/*
 * Validates the three registration fields when confirm is clicked and posts a register request
 * only if all of them pass. The checks repeat those of RegisterFocusListener, so fields the user
 * never left are checked too, and the validity flags are overwritten from the current text. A
 * loading dialog is shown and the button disabled while the request runs; the activity's
 * responseCallback handles the reply.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.EncryptUtils;

class RegisterClickListener implements View.OnClickListener
{
    final RegisterActivity activity;

    RegisterClickListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.confirm_btn:
                String username = activity.usernameEdit.getText().toString();
                String password = activity.passwordEdit.getText().toString();
                String confirmPassword = activity.confirmPasswordEdit.getText().toString();

                //判断邮箱格式正确与否
                if (!CommonUtils.isValidEmail(username)) {
                    activity.usernameTipsText.setText("邮箱格式不对哦");
                    activity.usernameValid = false;
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.usernameTipsText.setText("");
                    activity.usernameValid = true;
                    activity.usernameErrorImg.setVisibility(View.GONE);
                }
                //判断密码长度
                if (false == CommonUtils.isValidPassword(password))
                {
                    activity.passwordTipsText.setText("密码长度要求在6~16位");
                    activity.passwordValid = false;
                    activity.passwordErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.passwordTipsText.setText("");
                    activity.passwordValid = true;
                    activity.passwordErrorImg.setVisibility(View.GONE);
                }

                //判断重复密码长度
                if (!CommonUtils.isValidPassword(confirmPassword))
                {
                    activity.confirmPasswordTipsText.setText("密码长度要求在6~16位");
                    activity.confirmPasswordValid = false;
                    activity.cpasswordErrorImg.setVisibility(View.VISIBLE);
                } else if (!confirmPassword.equals(password))
                {
                    activity.confirmPasswordTipsText.setText("密码两次输入不一样");
                    activity.confirmPasswordValid = false;
                    activity.cpasswordErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.confirmPasswordTipsText.setText("");
                    activity.confirmPasswordValid = true;
                    activity.cpasswordErrorImg.setVisibility(View.GONE);
                }

                // All three flags were assigned just above, so this test depends only on the
                // current text.
                if (true == activity.usernameValid && true == activity.passwordValid && true == activity.confirmPasswordValid)
                {
                    activity.usernameTipsText.setText("");
                    activity.usernameErrorImg.setVisibility(View.GONE);

                    Request request = new Request();
                    request.setUsername(username);
                    // The request carries the result of EncryptUtils.encrypt instead of the raw
                    // password text.
                    request.setPassword(EncryptUtils.encrypt(password, "utf-8"));
                    request.setImei(CommonUtils.getImei());
                    request.setSource(0);
                    new PostRequestTask(request,
                            "https://www.appserver.example:9081/user/registerUser.action", activity.responseCallback).execute();
                    // The button is disabled right after, so further taps do nothing while this
                    // request is pending.
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.show();
                    activity.confirmButton.setClickable(false);
                }
                break;

            default:
                break;
        }
    }
}
