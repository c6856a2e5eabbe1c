/*
 * Loads a page of archives in the background, choosing the endpoint from the request's type.
 * doInBackground types the arguments, and fetchArchives requires exactly one. fetchArchive builds
 * the URL, sends the request and parses a DaoPager of SaveFile with the type from
 * ArchiveListTypeToken. The result goes through deliverResult to notifyResult on completion.
 * Failures are logged, and null is delivered.
 */
package com.elvotia.gametools.comm;

import android.content.Context;

import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestArchiveParam;
import com.elvotia.gametools.utils.Logger;

public class ArchiveListTask extends HttpTask {
    public ArchiveListTask(Context context) {
        super(context);
    }
    protected DaoPager<SaveFile> fetchArchives(RequestArchiveParam... param) {
        DaoPager<SaveFile> daoPager = null;
        // Zero or several params skip the request and deliver null.
        if (param != null && param.length == 1) {
            try {
                daoPager = fetchArchive(param[0]);
            } catch (Exception ex) {
                Logger.error("获取存档异常!", ex);
            }
        }
        return daoPager;
    }
    protected void deliverResult(DaoPager<SaveFile> daoPager) {
        super.onPostExecute(daoPager);
        this.notifyResult(daoPager);
    }

    /**
     * The requester is closed in finally, and exceptions propagate to fetchArchives, which logs
     * them.
     */
    private DaoPager<SaveFile> fetchArchive(RequestArchiveParam param) throws HttpCommException {
        DaoPager<SaveFile> daoPager = null;
        HttpParams<RequestArchiveParam, DaoPager<SaveFile>> requester = null;
        try {
            requester = new HttpParams<RequestArchiveParam, DaoPager<SaveFile>>(getContext());
            String url = buildUrl(param);
            daoPager = requester.request(url, param, new ArchiveListTypeToken(this).getType());
        } finally {
            if (null != requester) {
                requester.close();
            }
        }
        return daoPager;
    }

    /**
     * Types 1 to 4 each select a different endpoint. Any other type, or a null param, leaves url
     * null, which is passed to request as is.
     */
    private String buildUrl(RequestArchiveParam param) {
        String url = null;
        if (param != null) {
            int type = param.getType();
            if (2 == type) {
                url = "http://www.savegame.example:9082/archive/getNewArchive.action";
            } else if (1 == type) {
                url = "http://www.savegame.example:9082/archive/getHotArchive.action";
            } else if (3 == type) {
                url = "http://www.savegame.example:9082/archive/searchArchive.action";
            } else if (4 == type) {
                url = "http://www.savegame.example:9082/archive/getGameArchive.action";
            }
        }
        return url;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Each argument must be a RequestArchiveParam for the typed copy to succeed.
        return fetchArchives(java.util.Arrays.copyOf(params, params.length, RequestArchiveParam[].class));
    }
    @Override
    protected void onPostExecute(Object result) {
        // Unchecked cast; the result is null whenever fetchArchives failed or was skipped.
        deliverResult((DaoPager<SaveFile>) result);
    }
}
