/*
 * Runs archive-server requests off the calling thread: buildParams bundles an id, URL, body,
 * response type and optional callback, and send queues the bundle on a shared pool. Each queued
 * job makes a fresh HttpParams, calls request once and closes it whether that call returned or
 * threw. The outcome goes to the callback on the pool thread, with the id passed back unchanged so
 * one callback can tell requests apart.
 */
package com.elvotia.gametools.comm.core;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在后台线程发送存档服务器请求, 结果交给 {@link ResponseCallback}
 */
public class HttpClient {

    /**
     * Cached pool: idle threads are reused and a new one is started whenever all are busy, with no
     * upper bound; daemon threads don't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 组装一个请求
     *
     * @param id       请求标识, 原样交给回调
     * @param url      请求地址
     * @param request  请求内容
     * @param type     应答类型 (见 {@link HttpParams#request})
     * @param callback 结果回调, 可为 null
     */
    public static <P, T> RequestParams<P, T> buildParams(int id, String url, P request, Type type,
            ResponseCallback<T> callback) {
        return new RequestParams<P, T>(id, url, request, type, callback);
    }

    /**
     * 在后台线程发送请求; 回调在该线程中调用
     */
    public static <P, T> void send(final Context context, final RequestParams<P, T> params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpParams<P, T> requester = new HttpParams<P, T>(context);
                T result;
                try {
                    result = requester.request(params.url, params.request, params.type);
                } catch (HttpCommException e) {
                    if (params.callback != null) {
                        params.callback.onFailure(params.id, e.getCode(), e.getMessage());
                    }
                    // Returning here keeps onSuccess from also running after a failure; the
                    // finally block still closes the requester first.
                    return;
                } finally {
                    requester.close();
                }
                if (params.callback != null) {
                    params.callback.onSuccess(params.id, result);
                }
            }
        });
    }

    /**
     * 一个待发送的请求
     */
    public static final class RequestParams<P, T> {
        final int id;
        final String url;
        final P request;
        final Type type;
        final ResponseCallback<T> callback;

        RequestParams(int id, String url, P request, Type type, ResponseCallback<T> callback) {
            this.id = id;
            this.url = url;
            this.request = request;
            this.type = type;
            this.callback = callback;
        }
    }
}
