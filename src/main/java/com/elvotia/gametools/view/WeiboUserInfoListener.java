/*
 * Handles the reply to a user-info request made after Weibo authorization. A non-empty reply is
 * parsed, and when parsing yields an object, a third-party login request is built from the stored
 * access token's uid, the parsed screen name and the device IMEI, then posted to the activity's
 * result callback. A reply that cannot be parsed, and any SDK exception, is shown as a long toast.
 */
package com.elvotia.gametools.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.utils.CommonUtils;

/**
 * 微博用户信息请求回调监听
 */
class WeiboUserInfoListener implements com.sina.weibo.sdk.net.f {

    final LoginActivity activity;

    WeiboUserInfoListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        // A null or empty reply is dropped with no message to the user.
        if (!TextUtils.isEmpty(response)) {
            com.sina.weibo.sdk.openapi.a.b userInfo = com.sina.weibo.sdk.openapi.a.b.parse(response);
            if (userInfo != null) {
                Request request = new Request();
                // Requires activity.weiboAccessToken to be set before this callback; its uid
                // serves as the username, and the password is sent empty.
                request.setUsername(activity.weiboAccessToken.getUid());
                request.setPassword("");
                request.setImei(CommonUtils.getImei());
                request.setNickname(userInfo.screenName);

                // Changing loginType here also changes how LoginResponseListener saves the session
                // for this login.
                activity.loginType = 1;
                request.setSource(activity.loginType);
                new PostRequestTask(request, "https://api.example:9081/user/thirdLogin.action", activity.resultCallback).execute();
            } else {
                // When parsing returns null, the raw reply text itself is what the user sees.
                Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        com.sina.weibo.sdk.openapi.a.a errorInfo = com.sina.weibo.sdk.openapi.a.a.parse(e.getMessage());
        Toast.makeText(activity, errorInfo.toString(), Toast.LENGTH_LONG).show();
    }
}
