/*
 * Checks one password field each time it loses focus, with the same rules and tips as the
 * confirm-button check, and stores the result in the activity's matching valid flag. Gaining focus
 * changes nothing. The confirmation is compared with the new password's text at that moment. A
 * later edit to the new password is not re-checked against it until the confirmation loses focus
 * again or confirm is clicked.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.CommonUtils;

/**
 * 修改密码界面三个输入框共用的焦点监听, 输入框失去焦点时校验其内容
 */
class ModifyFocusListener implements View.OnFocusChangeListener {

    final ModifyPasswordActivity activity;

    ModifyFocusListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The switch has no default, so a view with none of the three ids is ignored.
        switch (v.getId()) {
            case R.id.current_password_edit:
                String currentPassword = activity.currentPasswordEdit.getText().toString();
                if (!hasFocus) {
                    if (!CommonUtils.isValidPassword(currentPassword)) {
                        activity.currentPasswordTips.setText("密码长度要求在6~16位");
                        activity.currentPasswordValid = false;
                        activity.currentPasswordErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.currentPasswordTips.setText("");
                        activity.currentPasswordValid = true;
                        activity.currentPasswordErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.password_edit:
                String password = activity.passwordEdit.getText().toString();
                if (!hasFocus) {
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
            case R.id.confirm_password_edit:
                String confirmPassword = activity.confirmPasswordEdit.getText().toString();
                // The reassignment is required: the variable declared in the previous case shares
                // the switch's scope but has no value when this case is entered directly.
                password = activity.passwordEdit.getText().toString();
                if (!hasFocus) {
                    if (!CommonUtils.isValidPassword(confirmPassword)) {
                        activity.confirmPasswordTips.setText("密码长度要求在6~16位");
                        activity.confirmPasswordValid = false;
                        activity.confirmPasswordErrorImg.setVisibility(View.VISIBLE);
                    } else if (!confirmPassword.equals(password)) {
                        activity.confirmPasswordTips.setText("密码两次输入不一样");
                        activity.confirmPasswordValid = false;
                        activity.confirmPasswordErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.confirmPasswordTips.setText("");
                        activity.confirmPasswordValid = true;
                        activity.confirmPasswordErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
