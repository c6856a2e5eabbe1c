// Stand-in for the Weibo SDK's User model of users/show.
package com.sina.weibo.sdk.openapi.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    public String screenName;

    /**
     * Null when the text is not a user.
     */
    public static b parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (!json.has("id")) {
                return null;
            }
            b user = new b();
            user.screenName = json.optString("screen_name");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
