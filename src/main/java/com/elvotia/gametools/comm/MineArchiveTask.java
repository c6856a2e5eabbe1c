/*
 * Gets the logged-in user's own archives and converts them into ArchiveBean rows for display.
 * fetchMineArchives runs only for exactly one request with a non-empty uid while logged in.
 * fetchMineArchive sends the request and parses a DaoPager of SaveFile. toArchiveBeans then copies
 * each file's fields into a bean tagged with the request's uid. If anything in that path throws,
 * the beans cached in the local database for the uid are returned instead. The result reaches
 * listeners through deliverResult and notifyResult.
 */
package com.elvotia.gametools.comm;

import android.content.Context;
import android.text.TextUtils;

import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.dao.ArchiveDao;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestMineArchiveParam;
import com.elvotia.gametools.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MineArchiveTask extends HttpTask {

    /**
     * Read only here, as the fallback source when the server call fails.
     */
    private ArchiveDao localDao;

    public MineArchiveTask(Context context) {
        super(context);
        localDao = new ArchiveDao();
    }

    protected List<ArchiveBean> fetchMineArchives(RequestMineArchiveParam... param) {
        List<ArchiveBean> archiveBeans = null;
        // A wrong argument count, no login or an empty uid all return null with no local fallback.
        if (param != null && 1 == param.length) {
            if (AccountManager.isLoggedIn()) {
                // 只针对登陆情况获取数据
                RequestMineArchiveParam requestParam = param[0];
                String uid = requestParam.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    try {
                        // Fetch and conversion share one try, so an exception from either switches
                        // to the local cache.
                        DaoPager<SaveFile> saveFilePager = fetchMineArchive(requestParam);
                        // A null pager or null result list gives null here without an exception,
                        // so the local cache is not used in that case.
                        archiveBeans = toArchiveBeans(requestParam, saveFilePager);
                    } catch (Exception e) {
                        Logger.error("获取我备份的存档异常!", e);
                        // 由于服务器无法响应,通过本地数据库缓存进行展现
                        archiveBeans = localDao.findByUid(uid);
                    }
                }
            }
        }
        return archiveBeans;
    }

    protected void deliverResult(List<ArchiveBean> archives) {
        super.onPostExecute(archives);
        this.notifyResult(archives);
    }

    private DaoPager<SaveFile> fetchMineArchive(RequestMineArchiveParam param) throws HttpCommException {
        DaoPager<SaveFile> daoPager = null;
        if (param != null) {
            HttpParams<RequestMineArchiveParam, DaoPager<SaveFile>> requester = null;
            try {
                requester = new HttpParams<RequestMineArchiveParam, DaoPager<SaveFile>>(getContext());
                daoPager = requester.request("https://www.savegame.example:9082/archive/getMineArchive.action", param,
                    new MineArchiveTypeToken(this).getType());
            } finally {
                if (null != requester) {
                    requester.close();
                }
            }
        }
        return daoPager;
    }

    /**
     * The uid comes from the request, not the server, so every bean is tagged with the asking
     * user. The original SaveFile is kept on each bean. An empty result list gives an empty list,
     * not null.
     */
    private List<ArchiveBean> toArchiveBeans(RequestMineArchiveParam requestParam, DaoPager<SaveFile> saveFilePager) {
        List<ArchiveBean> beans = null;
        if (null != requestParam && null != saveFilePager && null != saveFilePager.getResult()) {
            beans = new ArrayList<ArchiveBean>();
            for (SaveFile file : saveFilePager.getResult()) {
                ArchiveBean bean = new ArchiveBean();
                bean.setUid(requestParam.getUid());
                bean.setSid(file.getId());
                bean.setCid(file.getCid());
                bean.setAppName(file.getTitle());
                bean.setPackageName(file.getPackageName());
                bean.setVersionCode(file.getVersionCode());
                bean.setVersionName(file.getVersionName());
                bean.setSize(file.getSize());
                bean.setMd5(file.getMd5());
                bean.setDescription(file.getDescription());
                bean.setIconUrl(file.getIcon());
                bean.setDownPath(file.getDownloadPath());
                bean.setSaveFile(file);
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Each argument must be a RequestMineArchiveParam for the typed copy to succeed.
        return fetchMineArchives(java.util.Arrays.copyOf(params, params.length, RequestMineArchiveParam[].class));
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List<ArchiveBean>) result);
    }
}
