/*
 * Fetches one archive's details in the background and hands the parsed SaveFile to registered
 * listeners. doInBackground types the arguments and fetchDetails calls fetchDetail for exactly one
 * request. Its HTTP response is parsed with the type from ArchiveDetailTypeToken. onPostExecute
 * passes the result through deliverResult to notifyResult. Any exception is logged, and null is
 * then delivered.
 */
package com.elvotia.gametools.comm;

import android.content.Context;

import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestArchiveDetail;
import com.elvotia.gametools.utils.Logger;

public class ArchiveDetailTask extends HttpTask {
    public ArchiveDetailTask(Context context) {
        super(context);
    }
    protected SaveFile fetchDetails(RequestArchiveDetail... param) {
        SaveFile saveFile = null;
        // Zero or more than one argument sends no request and yields null.
        if (param != null && param.length == 1) {
            try {
                saveFile = fetchDetail(param[0]);
            } catch (Exception ex) {
                Logger.error("获取存档详情信息异常", ex);
            }
        }
        return saveFile;
    }
    protected void deliverResult(SaveFile saveFile) {
        super.onPostExecute(saveFile);
        this.notifyResult(saveFile);
    }
    /**
     * Throws HttpCommException to fetchDetails, which logs it; a null param yields null without a
     * request.
     */
    protected SaveFile fetchDetail(RequestArchiveDetail param) throws HttpCommException {
        SaveFile saveFile = null;
        if (param != null) {
            HttpParams<RequestArchiveDetail, SaveFile> requester = null;
            try {
                requester = new HttpParams<RequestArchiveDetail, SaveFile>(getContext());
                saveFile = requester.request("http://www.savegame.example:9082/archive/getArchiveDetail.action", param,
                        new ArchiveDetailTypeToken(this).getType());
            } finally {
                if (null != requester) {
                    requester.close();
                }
            }
        }
        return saveFile;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the untyped arguments into a typed array; each element must be a
        // RequestArchiveDetail.
        return fetchDetails(java.util.Arrays.copyOf(params, params.length, RequestArchiveDetail[].class));
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((SaveFile) result);
    }
}
