/*
 * ORMLite entity for the archive table, one row per downloaded server archive of a user.
 * BackupDownloader fills it from a SaveFile and saves it with createOrUpdate, and ArchiveDao looks
 * rows up by uid or by sid and cid. downPath and saveFile carry no DatabaseField annotation, so
 * they live only in memory and are empty on rows read back from the database.
 */
package com.elvotia.gametools.db;

import com.elvotia.gametools.http.mzw.SaveFile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户在服务器上的存档, 下载后保存在本地(localPath)
 */
@DatabaseTable(tableName = "archive")
public class ArchiveBean {

	/**
	 * Assigned by SQLite on insert; while it is still 0, createOrUpdate inserts instead of
	 * updating.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 存档所属用户 */
	@DatabaseField(columnName = "uid", index = true)
	private String uid;

	/** 服务器上的存档id */
	@DatabaseField(columnName = "sid")
	private int sid;

	/**
	 * Together with sid identifies a server archive; every lookup over this table by archive uses
	 * the pair.
	 */
	@DatabaseField(columnName = "cid")
	private int cid;

	@DatabaseField(columnName = "appName")
	private String appName;

	@DatabaseField(columnName = "packageName")
	private String packageName;

	@DatabaseField(columnName = "versionCode")
	private int versionCode;

	@DatabaseField(columnName = "versionName")
	private String versionName;

	@DatabaseField(columnName = "size")
	private long size;

	@DatabaseField(columnName = "md5")
	private String md5;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "iconUrl")
	private String iconUrl;

	/** 下载地址 */
	private String downPath;

	/** 下载后的本地文件 */
	@DatabaseField(columnName = "localPath")
	private String localPath;

	/** 服务器返回的存档信息, 不保存 */
	private SaveFile saveFile;

	public int getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	/**
	 * isDownloaded treats the archive as present only when this path names an existing file.
	 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Only set in memory; rows loaded from the database return null here.
	 */
	public SaveFile getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(SaveFile saveFile) {
		this.saveFile = saveFile;
	}
}
