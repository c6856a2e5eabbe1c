/*
 * Acts on a game download lookup on the main thread. A null result only shows a not-found toast.
 * Otherwise the game is converted to a GameItem, started in the download module, reported to
 * statistics and confirmed with a toast.
 */
package com.elvotia.gametools.backup;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.http.mzw.GameInfo;
import com.elvotia.gametools.mzw.download.DownloadModule;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.utils.ToastUtils;

/**
 * 查到游戏的下载后加入游戏下载管理
 */
public class GameDownloadCallback implements DownloadCallback {

	@Override
	public void onFinish(GameInfo gameVo) {
		if (gameVo == null) {
			ToastUtils.show("没有找到该游戏的下载");
		} else {
			GameItem item = BackupUtil.toGameItem(gameVo);
			DownloadModule.getInstance().start(item);
			UmengStatistics.onGameDownload(GlobalApplication.appContext, item.getTitle());
			ToastUtils.show("已添加到内容管理下载");
		}
	}
}
