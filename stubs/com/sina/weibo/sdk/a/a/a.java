// Stand-in for the Weibo SDK's single-sign-on handler (SsoHandler); b.java beside it in src/ is its
// service connection.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.a.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Signs in through the Weibo client's remote service. With no Weibo client on the device it falls
 * back to the web authorization, which reports the error to the listener.
 */
public class a {

    static final String SSO_SERVICE_ACTION = "com.sina.weibo.remotessoservice";
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    // the web authorization
    final com.sina.weibo.sdk.a.b a_3;
    // the listener of the running sign-in
    WeiboAuthListener b;
    final Activity c;
    final ServiceConnection e_3 = new b(this);

    public a(Activity activity, com.sina.weibo.sdk.a.b weiboAuth) {
        this.c = activity;
        this.a_3 = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.b = listener;
        Intent intent = new Intent(SSO_SERVICE_ACTION);
        intent.setPackage(WEIBO_PACKAGE);
        boolean bound = false;
        if (c.getPackageManager().resolveService(intent, 0) != null) {
            bound = c.getApplicationContext().bindService(intent, e_3, Context.BIND_AUTO_CREATE);
        }
        if (!bound) {
            a_3.a(b);
        }
    }

    /**
     * The client's service handed over its signed-in account.
     */
    boolean a(String token, String uid) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || b == null) {
            return false;
        }
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("uid", uid);
        b.onComplete(values);
        return true;
    }

    /**
     * Forwarded from the activity's onActivityResult: the client's sign-in screen answers here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || b == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bundle values = data.getExtras();
            String error = values.getString("error");
            if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(values.getString("access_token"))) {
                b.onComplete(values);
            } else {
                b.onWeiboException(new WeiboException(TextUtils.isEmpty(error) ? "微博授权失败" : error));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            b.onCancel();
        }
    }
}
