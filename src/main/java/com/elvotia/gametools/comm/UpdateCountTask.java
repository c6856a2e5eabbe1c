/*
 * Sends one count update for a save to the server: type 1 and type 2 each use a different
 * endpoint, and both send the save's sid and cid. The shared requester is created in init and
 * closed in release, so calls must go init, then execute as many times as needed, then release.
 * The server's response is parsed but discarded, and request failures are only logged.
 */
package com.elvotia.gametools.comm;

import android.content.Context;
import android.text.TextUtils;

import com.renveno.game.task.BaseTask;
import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.BaseResponse;
import com.elvotia.gametools.http.request.BackupUpdateRequest;
import com.elvotia.gametools.utils.Logger;

/**
 * 更新存档的推荐次数或者下载次数
 */
public class UpdateCountTask extends BaseTask<UpdateCountParam> {

    private Context context;

    /**
     * Shared across all execute calls; it exists only between init and release.
     */
    private HttpParams<BackupUpdateRequest, BaseResponse> requester;

    public UpdateCountTask(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        super.init();
        requester = new HttpParams<BackupUpdateRequest, BaseResponse>(context);
    }

    @Override
    public void execute(UpdateCountParam param) {
        super.execute(param);
        if (null != param) {
            String url = buildUrl(param);
            // An unrecognised type logs a warning and sends nothing.
            if (TextUtils.isEmpty(url)) {
                Logger.warn("类型不存档,程序无法进行处理");
            } else {
                BackupUpdateRequest request = buildRequest(param);
                try {
                    // The returned response is ignored; an HttpCommException is logged and not
                    // rethrown, so callers get no failure signal.
                    requester.request(url, request, new UpdateCountTypeToken(this).getType());
                } catch (HttpCommException e) {
                    Logger.error("发送更新数量消息异常", e);
                }
            }
        }
    }

    private String buildUrl(UpdateCountParam param) {
        String url = null;
        if (1 == param.type) {
            url = "http://www.savegame.example:9082/gameBackup/recommend.action";
        } else if (2 == param.type) {
            url = "http://www.savegame.example:9082/gameBackup/download.action";
        }
        return url;
    }

    private BackupUpdateRequest buildRequest(UpdateCountParam param) {
        BackupUpdateRequest request = new BackupUpdateRequest();
        request.setSid(param.sid);
        request.setCid(param.cid);
        return request;
    }

    @Override
    public void release() {
        // Requires that init ran, since requester is set only there.
        super.release();
        requester.close();
    }

}
