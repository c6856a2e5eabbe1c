// Stand-in for the Weibo SDK's users API (users/show).
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.f;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class b {

    static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    private final a_2 accessToken;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public b(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Reads the user's profile in the background; the listener is called on the main thread.
     */
    public void show(final long uid, final f listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String url = USERS_SHOW_URL + "?access_token="
                            + URLEncoder.encode(accessToken.getToken(), "UTF-8") + "&uid=" + uid;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String body = in == null ? "" : read(in);
                    if (code < 400) {
                        post(listener, body, null);
                    } else {
                        post(listener, null, new WeiboException(body));
                    }
                } catch (Exception e) {
                    post(listener, null, new WeiboException(String.valueOf(e.getMessage())));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void post(final f listener, final String body, final WeiboException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    listener.onComplete(body);
                } else {
                    listener.onWeiboException(e);
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
