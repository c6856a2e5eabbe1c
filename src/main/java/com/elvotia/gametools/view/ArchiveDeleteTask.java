/*
 * On a background thread, sends one delete request per archive, each carrying the account's uid,
 * token and mark, the device id and the archive's sid and cid. It then reports the outcome on the
 * UI thread through the callback's onDeleteFinish.
 */
package com.elvotia.gametools.view;

import android.os.AsyncTask;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.edit.ArchiveSelectionCallback;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.BaseResponse;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.request.BackupUpdateRequest;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.Logger;

import java.util.List;

/**
 * Deletes the user's archives on the server, one request per archive, and reports whether all of
 * them were deleted.
 */
class ArchiveDeleteTask extends AsyncTask<Void, Void, Boolean> {

    private static final String DELETE_URL =
            "https://www.savegame.example:9082/gameBackup/deleteGameBackup.action";

    private final ArchiveSelectionCallback callback;

    private final List<ArchiveBean> beans;

    ArchiveDeleteTask(ArchiveSelectionCallback callback, List<ArchiveBean> beans) {
        this.callback = callback;
        this.beans = beans;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        OauthAccessToken token = AccountManager.getAccessToken();
        // One requester serves every request and is closed in finally, whether the loop finishes
        // or throws.
        HttpParams<BackupUpdateRequest, BaseResponse> requester =
                new HttpParams<BackupUpdateRequest, BaseResponse>(GlobalApplication.context);
        try {
            // Stops at the first HttpCommException, so earlier archives stay deleted and later
            // ones are not tried; an empty list sends nothing and reports true.
            for (ArchiveBean bean : beans) {
                BackupUpdateRequest request = new BackupUpdateRequest();
                request.setUid(token.getUid());
                request.setToken(token.getToken());
                request.setMark(token.getMark());
                request.setImei(CommonUtils.getImei());
                request.setSid(bean.getSid());
                request.setCid(bean.getCid());
                // Only a thrown HttpCommException marks failure; the returned BaseResponse is not
                // inspected.
                requester.request(DELETE_URL, request, BaseResponse.class);
            }
            return true;
        } catch (HttpCommException e) {
            Logger.logError("删除存档异常!", e);
            return false;
        } finally {
            requester.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onDeleteFinish(success);
    }
}
