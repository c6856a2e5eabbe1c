// Stand-in for the Weibo SDK's OAuth 2 access token.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Parses a sign-in Bundle: absent uid or token become empty, and expires_in seconds, "3600",
 * expire an hour from now.
 */
public class a_2 {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static a_2 parseAccessToken(Bundle values) {
        a_2 accessToken = new a_2();
        if (values != null) {
            accessToken.uid = values.getString("uid", "");
            accessToken.token = values.getString("access_token", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException e) {
                    accessToken.expiresTime = 0;
                }
            }
        }
        return accessToken;
    }

    /**
     * A token with no expiry given counts as valid.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
