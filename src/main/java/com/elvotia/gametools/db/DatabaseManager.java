/*
 * Static holder of the single DatabaseHelper plus queries over the backup table. getHelper opens
 * the helper on first use if init wasn't called. The lookups log SQL errors and return null, so
 * the exist checks report false both when no row matches and when the query fails.
 */
package com.elvotia.gametools.db;

import android.content.Context;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.utils.Logger;

import java.sql.SQLException;

/**
 * 数据库入口
 */
public class DatabaseManager {

	/** 本地备份(恢复存档前为游戏当前存档做的备份)的类型 */
	public static final int TYPE_LOCAL = 1;

	private static DatabaseHelper helper;

	/**
	 * 打开数据库, 程序启动时调用
	 */
	public static synchronized void init(Context context) {
		if (helper == null) {
			// The application context is kept, so the helper doesn't hold on to a shorter-lived
			// component.
			helper = new DatabaseHelper(context.getApplicationContext());
		}
	}

	public static synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			init(GlobalApplication.context);
		}
		return helper;
	}

	/**
	 * 是否存在游戏的本地备份
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean existLocalBackupBean(String packageName) {
		return getLocalBackupBean(packageName) != null;
	}

	/**
	 * 获取游戏最新的本地备份
	 * 
	 * @param packageName
	 * @return 没有时返回null
	 */
	public static BackupBean getLocalBackupBean(String packageName) {
		BackupBean bean = null;
		// A null package name returns null without touching the database.
		if (packageName != null) {
			try {
				bean = getHelper().getBackupDao().queryBuilder()
						.orderBy("id", false).where()
						.eq("packageName", packageName).and()
						.eq("type", TYPE_LOCAL).queryForFirst();
			} catch (SQLException e) {
				Logger.logError("查询本地备份异常!", e);
			}
		}
		return bean;
	}

	/**
	 * 是否存在服务器存档(存档id和cid)的本地备份
	 * 
	 * @param id
	 * @param cid
	 * @return
	 */
	public static boolean existMzwBackupBean(int id, int cid) {
		return getMzwBackupBean(id, cid) != null;
	}

	/**
	 * 获取服务器存档(存档id和cid)最新的本地备份
	 * 
	 * @param id
	 * @param cid
	 * @return 没有时返回null
	 */
	public static BackupBean getMzwBackupBean(int id, int cid) {
		BackupBean bean = null;
		try {
			// Any type other than 1 matches, e.g. the type 2 rows BackupDownloader writes;
			// descending id picks the newest.
			bean = getHelper().getBackupDao().queryBuilder()
					.orderBy("id", false).where()
					.eq("sid", id).and().eq("cid", cid).and()
					.ne("type", TYPE_LOCAL).queryForFirst();
		} catch (SQLException e) {
			Logger.logError("查询存档备份异常!", e);
		}
		return bean;
	}
}
