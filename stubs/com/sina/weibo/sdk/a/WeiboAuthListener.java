// Stand-in for the Weibo SDK's authorization listener.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /**
     * values holds "access_token", "uid" and "expires_in".
     */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
