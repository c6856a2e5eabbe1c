package com.elvotia.gametools.task;

import com.elvotia.gametools.http.Response;

/**
 * 帐号类请求的应答回调 (主线程); 与服务器通信失败时 response 为 null
 */
public interface ResponseCallback {

    void onResponse(Response response);
}
