/*
 * ORMLite entity for the backup table, one saved archive file per row. DatabaseManager queries it
 * by packageName for type 1 rows or by sid and cid for other types, taking the highest id as the
 * latest, and BackupDownloader inserts type 2 rows after a download. checked has no DatabaseField
 * annotation and is kept only in memory.
 */
package com.elvotia.gametools.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地备份的存档.
 * <p>
 * type 1: 恢复前为游戏当前存档做的本地备份; 其它为从服务器取得的存档, 以存档id(sid)和cid区分.
 * 按id递增保存, id越大越新.
 */
@DatabaseTable(tableName = "backup")
public class BackupBean {

	/**
	 * Grows with each insert, which is why ordering by id descending gives the newest backup.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 服务器上的存档id */
	@DatabaseField(columnName = "sid")
	private int sid;

	/**
	 * Matched together with sid when finding a downloaded archive's backup.
	 */
	@DatabaseField(columnName = "cid")
	private int cid;

	/**
	 * 1 is DatabaseManager.TYPE_LOCAL; BackupDownloader writes 2, and getMzwBackupBean accepts any
	 * value other than 1.
	 */
	@DatabaseField(columnName = "type")
	private int type;

	@DatabaseField(columnName = "appName")
	private String appName;

	/**
	 * Indexed because local backups are looked up by package name.
	 */
	@DatabaseField(columnName = "packageName", index = true)
	private String packageName;

	@DatabaseField(columnName = "versionCode")
	private int versionCode;

	@DatabaseField(columnName = "versionName")
	private String versionName;

	/** 存档文件路径 */
	@DatabaseField(columnName = "localPath")
	private String localPath;

	@DatabaseField(columnName = "iconUrl")
	private String iconUrl;

	@DatabaseField(columnName = "size")
	private long size;

	@DatabaseField(columnName = "description")
	private String description;

	/** 列表中的选择状态, 不保存 */
	private boolean checked;

	public int getId() {
		return id;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
