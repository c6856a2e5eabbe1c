/*
 * Receives the server's reply to a login post. It always re-enables the login button and dismisses
 * any showing progress view first. It then branches on the numeric response code: it saves the
 * session and closes the screen, opens nickname setup after saving, or shows an error tip under
 * the username field. A null response, or a code not listed, gets only those first two steps.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.view.View;

import com.elvotia.gametools.task.ResponseCallback;
import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.utils.ToastUtils;

/**
 * 服务器返回Response后的回调方法
 *
 */
class LoginResponseListener implements ResponseCallback {

    final LoginActivity activity;

    LoginResponseListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        // Runs before the null check, so the button is usable again even when no response arrived.
        activity.loginButton.setClickable(true);
        // 删除进度条
        if (activity.loadingView != null && activity.loadingView.isShowing()) {
            activity.loadingView.dismiss();
        }
        if (response != null) {
            int code = response.getResponseCode();

            switch (code) {
                //登陆成功！
                case 80001:
                    // Saved with the activity's current loginType, which WeiboUserInfoListener
                    // sets to 1 before a third-party login.
                    activity.saveLoginSession(response,activity.loginType);
                    // Only when enterWay equals 57345 is the user centre opened as well; in every
                    // case the toast is shown and the screen finished.
                    if (57345 == activity.enterWay){
                        Intent toCenterIntent = new Intent(activity, UserCenterActivity.class);
                        activity.startActivity(toCenterIntent);
                        activity.finish();
                    }
                    ToastUtils.show("登录成功");
                    activity.finish();
                    break;
                //跳到设置昵称界面
                case 60002:
                    Intent setNickNameIntent = new Intent(activity, NicknameActivity.class);
                    activity.startActivity(setNickNameIntent);
                    // The session is stored here too, so the login is kept while the user goes on
                    // to set a nickname.
                    activity.saveLoginSession(response,activity.loginType);
                    activity.finish();
                    break;
                // Codes 70001 and 70002 only change the tip and icon; neither clears the
                // activity's usernameValid flag.
                case 70001:
                    activity.usernameTips.setText("账户不正确");
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    break;
                //帐号或密码不正确
                case 70002:
                    activity.usernameTips.setText("账号或密码不正确");
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
