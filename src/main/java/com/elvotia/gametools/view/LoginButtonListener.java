/*
 * Handles every click on the login screen by switching on the clicked view's id. Two buttons open
 * the register and forgot-password screens. The login button checks the email and password fields,
 * writes tips and validity flags into the LoginActivity, and, when both pass, posts a request with
 * the encrypted password whose reply goes to activity.resultCallback. The Weibo icon builds
 * objects that are kept on the activity and starts authorization. The listener holds no state of
 * its own; every flag and view it touches belongs to the activity passed in.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.view.View;

import com.sina.weibo.sdk.a.a.a;
import com.sina.weibo.sdk.a.b;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.EncryptUtils;

/**
 * 登陆界面所有按钮的响应事件
 *
 */
class LoginButtonListener implements View.OnClickListener {

    /**
     * The screen whose views, validity flags, login type and callbacks every branch reads and
     * writes.
     */
    final LoginActivity activity;

    LoginButtonListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            //点击进入注册界面
            case R.id.register_btn:
                // Each branch first records a statistics event, with a different number per
                // button.
                UmengStatistics.onEvent(1);
                Intent registerIntent = new Intent(activity, RegisterActivity.class);
                activity.startActivity(registerIntent);
                break;
            //执行普通登陆事件
            case R.id.login_btn:
                UmengStatistics.onEvent(2);
                String username = activity.usernameEdit.getText().toString();
                String password = activity.passwordEdit.getText().toString();
                // Both checks always run, so a bad email and a bad password show their tips at the
                // same time instead of one after the other.
                if (!CommonUtils.isValidEmail(username)) {
                    activity.usernameTips.setText("邮箱格式不对哦");
                    activity.usernameValid = false;
                    activity.usernameErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.usernameTips.setText("");
                    activity.usernameValid = true;
                    activity.usernameErrorImg.setVisibility(View.GONE);
                }

                if (!CommonUtils.isValidPassword(password)) {
                    activity.passwordTips.setText("密码长度要求在6~16位");
                    activity.passwordValid = false;
                    activity.passwordErrorImg.setVisibility(View.VISIBLE);
                } else {
                    activity.passwordTips.setText("");
                    activity.passwordValid = true;
                    activity.passwordErrorImg.setVisibility(View.GONE);
                }
                //邮箱和密码都通过校验时，执行登陆
                if (activity.usernameValid && activity.passwordValid) {
                    activity.usernameTips.setText("");
                    activity.usernameErrorImg.setVisibility(View.GONE);

                    // Only the encrypted form goes into the request; the plain password stays in
                    // the local variable.
                    String encryptPassword = EncryptUtils.encrypt(password, "utf-8");

                    Request request = new Request();
                    // The source comes from the activity's loginType, the same value
                    // LoginResponseListener later uses when saving the session.
                    request.setSource(activity.loginType);
                    request.setUsername(username);
                    request.setPassword(encryptPassword);
                    request.setImei(CommonUtils.getImei());

                    // The task reports to activity.resultCallback. The button is disabled right
                    // after posting, so repeated taps cannot post duplicate requests;
                    // LoginResponseListener makes it clickable again on every response.
                    new PostRequestTask(request, "https://api.example:9081/user/login.action", activity.resultCallback).execute();
                    activity.loginButton.setClickable(false);
                }
                break;
            //点击进入"忘记密码"界面
            case R.id.forget_password_text:
                UmengStatistics.onEvent(6);
                Intent forgetPasswordIntent = new Intent(activity, ForgetPasswordActivity.class);
                activity.startActivity(forgetPasswordIntent);
                break;
            //点击微博登陆图标，执行验证操作
            case R.id.weibo_img:
                UmengStatistics.onEvent(4);
                activity.weiboAuthInfo = new b(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                // The object built above is kept in activity.weiboAuthInfo before being passed
                // here, so both objects outlive this click.
                activity.ssoHandler = new a(activity, activity.weiboAuthInfo);
                activity.ssoHandler.authorize(new WeiboSsoListener(activity));
                break;
      }
    }
}
