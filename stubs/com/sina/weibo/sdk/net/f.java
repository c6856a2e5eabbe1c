// Stand-in for the Weibo SDK's request listener of its open API calls.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface f {

    /**
     * The response body of a successful call.
     */
    void onComplete(String response);

    /**
     * The message is the error body the API returned, or the cause of the failure.
     */
    void onWeiboException(WeiboException e);
}
