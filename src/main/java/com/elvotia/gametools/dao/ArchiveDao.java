/*
 * Database lookups over the downloaded-archive table, by user or by the sid and cid pair, with
 * isDownloaded also checking the file on disk.
 */
package com.elvotia.gametools.dao;

import android.text.TextUtils;

import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.utils.Logger;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * 本地保存的"我的存档"(下载过的服务器存档)
 */
public class ArchiveDao {

	/**
	 * 用户的存档
	 * 
	 * @param uid
	 * @return 查询失败时返回null
	 */
	public List<ArchiveBean> findByUid(String uid) {
		// A SQL error is logged and yields null, unlike the empty list for a user with no rows.
		List<ArchiveBean> beans = null;
		try {
			beans = DatabaseManager.getHelper().getArchiveDao()
					.queryForEq("uid", uid);
		} catch (SQLException e) {
			Logger.logError("查询用户存档异常!", e);
		}
		return beans;
	}

	/**
	 * 按存档id和cid查找
	 * 
	 * @param sid
	 * @param cid
	 * @return 没有时返回null
	 */
	public ArchiveBean findArchive(int sid, int cid) {
		ArchiveBean bean = null;
		try {
			// Descending id makes queryForFirst return the newest record when the pair occurs more
			// than once.
			bean = DatabaseManager.getHelper().getArchiveDao().queryBuilder()
					.orderBy("id", false).where().eq("sid", sid).and()
					.eq("cid", cid).queryForFirst();
		} catch (SQLException e) {
			Logger.logError("查询存档异常!", e);
		}
		return bean;
	}

	/**
	 * 存档是否已保存在本地
	 */
	public boolean exists(int sid, int cid) {
		return findArchive(sid, cid) != null;
	}

	/**
	 * 存档是否已下载: 有记录且存档文件存在
	 */
	public boolean isDownloaded(int sid, int cid) {
		ArchiveBean bean = findArchive(sid, cid);
		// A record alone isn't enough: its localPath must be non-empty and name an existing
		// regular file.
		return bean != null && !TextUtils.isEmpty(bean.getLocalPath())
				&& new File(bean.getLocalPath()).isFile();
	}
}
