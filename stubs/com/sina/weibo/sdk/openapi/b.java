// Stand-in for the Weibo SDK's users API (users/show). The sign-in service is not rebuilt here and
// no Weibo server is reached: the request answers the listener, on the main thread, with an error.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.f;

public class b {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public b(a_2 accessToken) {
    }

    /**
     * Reads the user's profile; with no Weibo service the listener gets an error.
     */
    public void show(final long uid, final f listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("没有可用的微博服务"));
            }
        });
    }
}
