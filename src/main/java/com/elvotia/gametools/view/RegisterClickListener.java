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
                String confirm_password = activity.confirmPasswordEdit.getText().toString();

                //判断邮箱格式正确与否
                if (!CommonUtils.isEmail(username)) {
                    activity.usernameTipText.setText("邮箱格式不对哦");
                    activity.usernameValid = false;
                    activity.usernameTipView.setVisibility(View.VISIBLE);
                } else {
                    activity.usernameTipText.setText("");
                    activity.usernameValid = true;
                    activity.usernameTipView.setVisibility(View.GONE);
                }
                //判断密码长度
                if (false == CommonUtils.isPasswordValid(password))
                {
                    activity.passwordTipText.setText("密码长度要求在6~16位");
                    activity.passwordValid = false;
                    activity.passwordTipView.setVisibility(View.VISIBLE);
                } else {
                    activity.passwordTipText.setText("");
                    activity.passwordValid = true;
                    activity.passwordTipView.setVisibility(View.GONE);
                }

                //判断重复密码长度
                if (!CommonUtils.isPasswordValid(confirm_password))
                {
                    activity.confirmPasswordTipText.setText("密码长度要求在6~16位");
                    activity.confirmPasswordValid = false;
                    activity.confirmPasswordTipView.setVisibility(View.VISIBLE);
                } else if (!confirm_password.equals(password))
                {
                    activity.confirmPasswordTipText.setText("密码两次输入不一样");
                    activity.confirmPasswordValid = false;
                    activity.confirmPasswordTipView.setVisibility(View.VISIBLE);
                } else {
                    activity.confirmPasswordTipText.setText("");
                    activity.confirmPasswordValid = true;
                    activity.confirmPasswordTipView.setVisibility(View.GONE);
                }

                if (true == activity.usernameValid && true == activity.passwordValid && true == activity.confirmPasswordValid)
                {
                    activity.usernameTipText.setText("");
                    activity.usernameTipView.setVisibility(View.GONE);

                    Request request = new Request();
                    request.setUsername(username);
                    request.setPassword(EncryptUtils.encrypt(password, "utf-8"));
                    request.setImei(CommonUtils.getImei());
                    request.setSource(0);
                    PostRequestTask task1 = new PostRequestTask(request,
                            "http://www.appserver.example:9081/user/registerUser.action", activity.registerCallback);
                    task1.execute();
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
