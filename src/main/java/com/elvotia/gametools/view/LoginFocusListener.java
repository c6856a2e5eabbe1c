/*
 * Focus listener shared by the username and password fields of LoginActivity. When either field
 * loses focus, its text is validated with CommonUtils, and the matching tip text, error icon and
 * usernameValid or passwordValid flag on the activity are updated.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.CommonUtils;

class LoginFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.username_edit:
                String username = activity.usernameEdit.getText().toString();
                // Nothing happens when a field gains focus, so a shown error stays until the field
                // is left again with valid text.
                if (!hasFocus) {
                    if (!CommonUtils.isValidEmail(username)) {
                        activity.usernameTips.setText("邮箱格式不对哦");
                        activity.usernameValid = false;
                        activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.usernameTips.setText("");
                        activity.usernameValid = true;
                        activity.usernameErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.password_edit:
                String password = activity.passwordEdit.getText().toString();
                if (!hasFocus) {
                    // The tip names a range of 6 to 16 characters, so it must be changed together
                    // with the rule in isValidPassword.
                    if (!CommonUtils.isValidPassword(password)) {
                        activity.passwordTips.setText("密码长度要求在6~16位");
                        activity.passwordValid = false;
                        activity.passwordErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.passwordTips.setText("");
                        activity.passwordValid = true;
                        activity.passwordErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
