/*
 * Checks each registration field when it loses focus and sets that field's tip text, error icon
 * and validity flag on the activity; gaining focus changes nothing. The rules match
 * RegisterClickListener, which checks all fields again on submit.
 */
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
                // Only focus loss runs the check, so an error stays shown while the user edits
                // until they leave the field again.
                if (hasFocus == false) {//失去焦点
                    if (!CommonUtils.isValidEmail(username)) {
                        activity.usernameTipsText.setText("邮箱格式不对哦");
                        activity.usernameValid = false;
                        activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.usernameTipsText.setText("");
                        activity.usernameValid = true;
                        activity.usernameErrorImg.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.password_edit:
                String password = activity.passwordEdit.getText().toString();
                if (hasFocus == false) {//失去焦点
                    if (!CommonUtils.isValidPassword(password)) {
                        activity.passwordTipsText.setText("密码长度要求在6~16位");
                        activity.passwordValid = false;
                        activity.passwordErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.passwordTipsText.setText("");
                        activity.passwordValid = true;
                        activity.passwordErrorImg.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.confirm_password_edit:
                String confirmPassword = activity.confirmPasswordEdit.getText().toString();
                // The password is read again here so the comparison uses its current text; editing
                // the password later does not recheck this field until it loses focus again or the
                // form is submitted.
                password = activity.passwordEdit.getText().toString();
                if (hasFocus == false) {//失去焦点
                    // As on submit, the format check comes first: a confirmation rejected by
                    // isValidPassword shows the format message even if it also differs, and the
                    // mismatch message appears only for one that passes.
                    if (!CommonUtils.isValidPassword(confirmPassword)) {
                        activity.confirmPasswordTipsText.setText("密码长度要求在6~16位");
                        activity.confirmPasswordValid = false;
                        activity.cpasswordErrorImg.setVisibility(View.VISIBLE);
                    } else if (!confirmPassword.equals(password)) {
                        activity.confirmPasswordTipsText.setText("密码两次输入不一样");
                        activity.confirmPasswordValid = false;
                        activity.cpasswordErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.confirmPasswordTipsText.setText("");
                        activity.confirmPasswordValid = true;
                        activity.cpasswordErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
