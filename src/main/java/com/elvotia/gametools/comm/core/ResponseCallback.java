package com.elvotia.gametools.comm.core;

/**
 * HttpClient 请求结果回调 (在后台线程中调用)
 *
 * @param <T> 应答内容类型
 */
public interface ResponseCallback<T> {

    void onSuccess(int id, T res);

    void onFailure(int id, int code, String msg);
}
