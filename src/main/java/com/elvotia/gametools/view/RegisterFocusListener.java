package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.CommonUtils;

class RegisterFocusListener implements View.OnFocusChangeListener
{
    final RegisterActivity activity;

    RegisterFocusListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {
            case R.id.username_edit:
                String username = activity.usernameEdit.getText().toString();
                if (hasFocus == false) {//失去焦点
                    if (!CommonUtils.isEmail(username)) {
                        activity.usernameTipText.setText("邮箱格式不对哦");
                        activity.usernameValid = false;
                        activity.usernameTipView.setVisibility(View.VISIBLE);
                    } else {
                        activity.usernameTipText.setText("");
                        activity.usernameValid = true;
                        activity.usernameTipView.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.password_edit:
                String password = activity.passwordEdit.getText().toString();
                if (hasFocus == false) {//失去焦点
                    if (!CommonUtils.isPasswordValid(password)) {
                        activity.passwordTipText.setText("密码长度要求在6~16位");
                        activity.passwordValid = false;
                        activity.passwordTipView.setVisibility(View.VISIBLE);
                    } else {
                        activity.passwordTipText.setText("");
                        activity.passwordValid = true;
                        activity.passwordTipView.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.confirm_password_edit:
                String confirm_password = activity.confirmPasswordEdit.getText().toString();
                password = activity.passwordEdit.getText().toString();
                if (hasFocus == false) {//失去焦点
                    if (!CommonUtils.isPasswordValid(confirm_password)) {
                        activity.confirmPasswordTipText.setText("密码长度要求在6~16位");
                        activity.confirmPasswordValid = false;
                        activity.confirmPasswordTipView.setVisibility(View.VISIBLE);
                    } else if (!confirm_password.equals(password)) {
                        activity.confirmPasswordTipText.setText("密码两次输入不一样");
                        activity.confirmPasswordValid = false;
                        activity.confirmPasswordTipView.setVisibility(View.VISIBLE);
                    } else {
                        activity.confirmPasswordTipText.setText("");
                        activity.confirmPasswordValid = true;
                        activity.confirmPasswordTipView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
