/*
 * Looks up a game's download information by package name. doInBackground sends the name to the
 * archive server and keeps the answer only if it lists pages. onPostExecute then hands the answer,
 * or null, to the callback on the main thread. An HTTP error also ends as null, just like an empty
 * answer.
 */
package com.elvotia.gametools.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.elvotia.gametools.comm.core.HttpCommException;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.mzw.GameInfo;
import com.elvotia.gametools.utils.Logger;

import java.util.HashMap;

/**
 * 在后台按包名向服务器查询游戏的下载信息, 在主线程交给下载回调
 */
public class GameInfoTask extends AsyncTask<Void, Void, GameInfo> {

	private final String packageName;
	private final Context context;
	private final DownloadCallback callback;

	public GameInfoTask(String packageName, Context context, DownloadCallback callback) {
		this.packageName = packageName;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected GameInfo doInBackground(Void... params) {
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("packageName", packageName);
		HttpParams<HashMap<String, String>, GameInfo> requester = new HttpParams<HashMap<String, String>, GameInfo>(context);
		try {
			GameInfo info = requester.request("http://www.savegame.example:9082/gameBackup/gameInfo.action", request, GameInfo.class);
			// 没有下载地址的不能下载
			if (info == null || info.getPages() == null || info.getPages().isEmpty()) {
				return null;
			}
			return info;
		} catch (HttpCommException e) {
			Logger.logError("查询游戏下载失败: " + packageName, e);
			return null;
		} finally {
			// The requester is closed on every path, including the early null returns.
			requester.close();
		}
	}

	@Override
	protected void onPostExecute(GameInfo info) {
		// With a null callback the result is simply dropped.
		if (callback != null) {
			callback.onFinish(info);
		}
	}
}
