/*
 * Singleton list of local backup records, read from the database backup DAO in ascending id order.
 * getCount is also the refresh: each call replaces the cached list with a new query, so positions
 * passed to getBackup are valid only after it. deleteBackups removes the archive file, the
 * database row and the cached entry for each bean given.
 */
package com.elvotia.gametools.store;

import android.text.TextUtils;

import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.utils.Logger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地备份仓库: 数据库中的备份, 按备份的先后排列(最新的在最后)
 */
public class BackupStore {

	private static BackupStore instance;

	private List<BackupBean> backups = new ArrayList<BackupBean>();

	private BackupStore() {
	}

	public static synchronized BackupStore getInstance() {
		if (instance == null) {
			instance = new BackupStore();
		}
		return instance;
	}

	/**
	 * 从数据库重新读取备份并返回数量
	 */
	public synchronized int getCount() {
		try {
			// On SQLException the previous list is kept, and its size is returned.
			backups = DatabaseManager.getHelper().getBackupDao().queryBuilder()
					.orderBy("id", true).query();
		} catch (SQLException e) {
			Logger.logError("读取本地备份异常!", e);
		}
		return backups.size();
	}

	public synchronized BackupBean getBackup(int position) {
		return backups.get(position);
	}

	/**
	 * Same result as getBackup; the lock comes from that call.
	 */
	public BackupBean getBackupBean(int position) {
		return getBackup(position);
	}

	/**
	 * 删除备份: 删除存档文件和数据库记录
	 */
	public synchronized void deleteBackups(List<BackupBean> beans) {
		if (beans == null) {
			return;
		}
		for (BackupBean bean : beans) {
			if (!TextUtils.isEmpty(bean.getLocalPath())) {
				// deleteQuietly swallows missing-file and delete failures, so the row is still
				// deleted below.
				FileUtils.deleteQuietly(new File(bean.getLocalPath()));
			}
			try {
				DatabaseManager.getHelper().getBackupDao().deleteById(bean.getId());
			} catch (SQLException e) {
				Logger.logError("删除本地备份异常!", e);
			}
			// Walks backward so removals don't shift indices not yet visited. Every cached entry
			// with the bean's id goes, even when the database delete failed.
			for (int i = backups.size() - 1; i >= 0; i--) {
				if (backups.get(i).getId() == bean.getId()) {
					backups.remove(i);
				}
			}
		}
	}
}
