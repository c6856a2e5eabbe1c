/*
 * AsyncTask that posts one Request to the given URL through HttpParams on a worker thread and
 * parses the reply as Response. The reply goes to the callback on the main thread. A communication
 * failure is logged and delivered as null.
 */
package com.elvotia.gametools.task;

import android.os.AsyncTask;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.utils.Logger;

/**
 * 在后台提交一个帐号类请求, 在主线程把服务器应答交给回调
 */
public class PostRequestTask extends AsyncTask<Void, Void, Response> {

    private final Request request;

    private final String url;

    private final ResponseCallback callback;

    public PostRequestTask(Request request, String url, ResponseCallback callback) {
        this.request = request;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Response doInBackground(Void... params) {
        // A fresh requester per task, closed in finally on success and failure alike.
        HttpParams<Request, Response> requester = new HttpParams<Request, Response>(GlobalApplication.context);
        try {
            return requester.request(url, request, Response.class);
        } catch (HttpCommException e) {
            Logger.logError("请求失败: " + url, e);
            // Null is how the callback learns of the failure.
            return null;
        } finally {
            requester.close();
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        // The callback is optional; with none the response is dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
