// Stand-in for the Weibo SDK's web authorization (WeiboAuth).
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The web sign-in is not part of the stand-in: only the Weibo client signs in, so without it the
 * listener is told so.
 */
public class b {

    public b(Context context, String appKey, String redirectUrl, String scope) {
    }

    /**
     * Web authorization, the fallback when the Weibo client cannot sign in.
     */
    public void a(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("没有安装微博客户端"));
        }
    }
}
