package com.elvotia.gametools.backup;

import com.elvotia.gametools.http.mzw.GameInfo;

/**
 * 向服务器查询游戏下载信息的结果 (主线程)
 */
public interface DownloadCallback {

	/**
	 * @param gameVo 游戏的下载信息; 服务器没有该游戏的下载或查询失败时为 null
	 */
	void onFinish(GameInfo gameVo);
}
