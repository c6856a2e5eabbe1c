/*
 * ORMLite open helper for the app's SQLite file. TABLES drives both schema steps: onCreate creates
 * each listed table if absent, and onUpgrade drops every listed table and then calls onCreate, so
 * any version change discards all stored rows. Each DAO getter fetches its DAO once and caches it
 * in a field, synchronized so concurrent first calls leave a single cached instance.
 */
package com.elvotia.gametools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvotia.gametools.archive.PraiseBean;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 程序数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "gametools.db";

	/**
	 * Raising this makes onUpgrade run, which wipes all tables.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * An entity gets a table only if listed here; the same order is used for creating and
	 * dropping.
	 */
	private static final Class<?>[] TABLES = { BackupBean.class,
			SearchHistory.class, UArchiveBean.class, PraiseBean.class,
			PackageBean.class, ArchiveBean.class };

	private Dao<BackupBean, Integer> backupDao;
	private Dao<SearchHistory, Integer> searchHistoryDao;
	private Dao<UArchiveBean, Integer> uArchiveDao;
	private Dao<PraiseBean, Integer> praiseDao;
	/**
	 * Keyed by String because PackageBean's id is its packageName.
	 */
	private Dao<PackageBean, String> packageDao;
	private Dao<ArchiveBean, Integer> archiveDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			Logger.logError("创建数据库表异常!", e);
			// Rethrown so opening the database fails instead of continuing without the tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag makes errors such as a missing table ignored, so the upgrade still
				// proceeds.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			Logger.logError("删除数据库表异常!", e);
			throw new RuntimeException(e);
		}
		// Recreates the now empty schema.
		onCreate(database, connectionSource);
	}

	/** 本地备份 */
	public synchronized Dao<BackupBean, Integer> getBackupDao() throws SQLException {
		if (backupDao == null) {
			backupDao = getDao(BackupBean.class);
		}
		return backupDao;
	}

	/** 搜索记录 */
	public synchronized Dao<SearchHistory, Integer> getSearchHistoryDao() throws SQLException {
		if (searchHistoryDao == null) {
			searchHistoryDao = getDao(SearchHistory.class);
		}
		return searchHistoryDao;
	}

	/** 本机上传的存档 */
	public synchronized Dao<UArchiveBean, Integer> getUArchiveDao() throws SQLException {
		if (uArchiveDao == null) {
			uArchiveDao = getDao(UArchiveBean.class);
		}
		return uArchiveDao;
	}

	/** 已点赞的存档 */
	public synchronized Dao<PraiseBean, Integer> getPraiseDao() throws SQLException {
		if (praiseDao == null) {
			praiseDao = getDao(PraiseBean.class);
		}
		return praiseDao;
	}

	/** 选择备份的游戏 */
	public synchronized Dao<PackageBean, String> getPackageDao() throws SQLException {
		if (packageDao == null) {
			packageDao = getDao(PackageBean.class);
		}
		return packageDao;
	}

	/** 下载的"我的存档" */
	public synchronized Dao<ArchiveBean, Integer> getArchiveDao() throws SQLException {
		if (archiveDao == null) {
			archiveDao = getDao(ArchiveBean.class);
		}
		return archiveDao;
	}
}
