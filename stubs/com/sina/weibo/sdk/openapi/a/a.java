// Stand-in for the Weibo SDK's ErrorInfo model of an API error body.
package com.sina.weibo.sdk.openapi.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a {

    public String error;
    public String error_code;
    public String request;

    /**
     * Never null: a message that is not an error body is kept whole as the error.
     */
    public static a parse(String jsonString) {
        a info = new a();
        try {
            JSONObject json = new JSONObject(jsonString);
            info.error = json.optString("error");
            info.error_code = json.optString("error_code");
            info.request = json.optString("request");
        } catch (JSONException | NullPointerException e) {
            info.error = jsonString;
        }
        return info;
    }

    @Override
    public String toString() {
        if (error_code == null || error_code.length() == 0) {
            return String.valueOf(error);
        }
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
