/*
 * Handles the result of Weibo authorization for LoginActivity. On success it stores the parsed
 * token on the activity, builds a client from it and calls show with the token's uid as a long,
 * passing activity.weiboRequestListener. A failed session, an error or a cancel only shows a
 * toast.
 */
package com.elvotia.gametools.view;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.a.WeiboAuthListener;
import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权回调: 授权成功后读取微博用户信息, 由WeiboUserInfoListener完成登录
 */
class WeiboSsoListener implements WeiboAuthListener {

    final LoginActivity activity;

    WeiboSsoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        activity.weiboAccessToken = a_2.parseAccessToken(values);
        // An invalid session still leaves the parsed token on the activity but builds no client.
        if (activity.weiboAccessToken.isSessionValid()) {
            activity.weiboOpenApi = new com.sina.weibo.sdk.openapi.b(activity.weiboAccessToken);
            activity.weiboOpenApi.show(Long.parseLong(activity.weiboAccessToken.getUid()), activity.weiboRequestListener);
        } else {
            Toast.makeText(activity, "微博授权失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "已取消微博登录", Toast.LENGTH_SHORT).show();
    }
}
