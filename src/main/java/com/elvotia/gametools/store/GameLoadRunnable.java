/*
 * Background job started by GameStore.load. It lists installed apps, asks the server for the first
 * archive page of each app except this one, and keeps as SultGame entries the apps whose page
 * reports a count above zero. The result goes back through GameStore.deliverResult, which is what
 * clears the store's loading flag. It is null when an HttpCommException or RuntimeException aborts
 * the scan.
 */
package com.elvotia.gametools.store;

import android.content.Context;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.db.SultGame;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestGameArchiveParam;
import com.elvotia.gametools.info.SimpleAppInfo;
import com.elvotia.gametools.utils.AppIconUtils;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 向服务器查询本机已安装的游戏是否有存档
 */
class GameLoadRunnable implements Runnable {

	final GameStore store;

	GameLoadRunnable(GameStore store) {
		this.store = store;
	}

	@Override
	public void run() {
		List<SultGame> games = null;
		try {
			games = loadGames(GlobalApplication.context);
		} catch (HttpCommException e) {
			Logger.error("获取我的游戏异常!", e);
		} catch (RuntimeException e) {
			Logger.error("获取我的游戏异常!", e);
		}
		// Also reached after a caught failure; without this call GameStore.loading would stay true
		// and block every later load.
		store.deliverResult(games);
	}

	private List<SultGame> loadGames(Context context) throws HttpCommException {
		List<SultGame> games = new ArrayList<SultGame>();
		List<SimpleAppInfo> apps = AppIconUtils.getInstalledApps(context, null);
		for (SimpleAppInfo app : apps) {
			// This app itself is skipped.
			if (context.getPackageName().equals(app.getPackageName())) {
				continue;
			}
			// One blocking request per app, made in sequence. An HttpCommException from any of
			// them ends the whole scan with no partial list.
			DaoPager<SaveFile> pager = fetchArchives(context, app.getPackageName());
			if (pager != null && pager.getCount() > 0) {
				SultGame game = new SultGame();
				game.setPackageName(app.getPackageName());
				game.setAppName(app.getLabel());
				game.setAppVersionName(app.getVersionName());
				game.setIcon(AppIconUtils.getAppIcon(context, app.getPackageName()));
				// rootWay is true exactly when hasMzwService returns false for the package.
				game.setRootWay(!ArchiveParamFactory.hasMzwService(context,
						app.getPackageName()));
				game.setSaveFileCount(pager.getCount());
				// The id is taken from the first archive on the page when the page holds one;
				// otherwise it keeps the SultGame default.
				if (pager.getResult() != null && !pager.getResult().isEmpty()) {
					game.setId(pager.getResult().get(0).getId());
				}
				games.add(game);
			}
		}
		return games;
	}

	/**
	 * 该游戏的第一页存档(只取一条), 用于得到存档总数
	 */
	private DaoPager<SaveFile> fetchArchives(Context context, String packageName)
			throws HttpCommException {
		RequestGameArchiveParam param = new RequestGameArchiveParam();
		param.setType(4);
		// Page 1 with size 1: only the total count is needed, so one record keeps the reply small.
		param.setPage(1);
		param.setPageSize(1);
		param.setCount(-1);
		param.setXbMaxId(Integer.MAX_VALUE);
		param.setPackageName(packageName);
		HttpParams<RequestGameArchiveParam, DaoPager<SaveFile>> params = null;
		// params is closed in finally whether the request returns or throws. The null check covers
		// a constructor that throws.
		try {
			params = new HttpParams<RequestGameArchiveParam, DaoPager<SaveFile>>(context);
			return params.request(
					"http://www.savegame.example:9082/archive/getGameArchive.action",
					param, new GameArchiveTypeToken().getType());
		} finally {
			if (params != null) {
				params.close();
			}
		}
	}
}
