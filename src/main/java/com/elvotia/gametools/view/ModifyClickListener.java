/*
 * Checks the three password fields when confirm is clicked and, if all pass, posts an encrypted
 * change request whose reply goes to activity.resultCallback. Every field is checked on each
 * click, not just up to the first failure, so all tips and error icons match the current text. The
 * valid flags live on the activity and are shared with ModifyFocusListener, which sets them when a
 * field loses focus.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.EncryptUtils;

/**
 * 修改密码界面确认按钮: 校验三个输入框, 都通过时把当前密码和新密码提交给服务器
 */
class ModifyClickListener implements View.OnClickListener {

    final ModifyPasswordActivity activity;

    ModifyClickListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                String currentPassword = activity.currentPasswordEdit.getText().toString();
                String password = activity.passwordEdit.getText().toString();
                String confirmPassword = activity.confirmPasswordEdit.getText().toString();

                //当前密码
                if (!CommonUtils.isValidPassword(currentPassword)) {
                    activity.currentPasswordTips.setText("密码长度要求在6~16位");
                    activity.currentPasswordValid = false;
                    activity.currentPasswordErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.currentPasswordTips.setText("");
                    activity.currentPasswordValid = true;
                    activity.currentPasswordErrorImg.setVisibility(View.GONE);
                }
                //新密码
                if (!CommonUtils.isValidPassword(password)) {
                    activity.passwordTips.setText("密码长度要求在6~16位");
                    activity.passwordValid = false;
                    activity.passwordErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.passwordTips.setText("");
                    activity.passwordValid = true;
                    activity.passwordErrorImg.setVisibility(View.GONE);
                }
                //重复新密码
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

                // All three flags were just reassigned above, so this test depends only on the
                // text now in the fields, not on earlier focus checks.
                if (activity.currentPasswordValid && activity.passwordValid && activity.confirmPasswordValid) {
                    // The request carries the stored session's uid, mark and token plus the device
                    // IMEI, and both passwords go through EncryptUtils.encrypt with utf-8 rather
                    // than being sent as typed.
                    OauthAccessToken token = AccountManager.getAccessToken();
                    Request request = new Request();
                    request.setUid(token.getUid());
                    request.setMark(token.getMark());
                    request.setToken(token.getToken());
                    request.setImei(CommonUtils.getImei());
                    request.setPassword(EncryptUtils.encrypt(currentPassword, "utf-8"));
                    request.setNewPassword(EncryptUtils.encrypt(password, "utf-8"));
                    new PostRequestTask(request, "https://www.server.example:9081/password/modifyPassword.action",
                            activity.resultCallback).execute();
                    // Disabling the button stops a second submit while the request is pending;
                    // ModifyCallback turns it back on when any reply arrives.
                    activity.confirmButton.setClickable(false);
                }
                break;
            default:
                break;
        }
    }
}
