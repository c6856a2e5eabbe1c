/*
 * ORMLite entity for the uarchive table, one row per archive queued for upload by ArchiveService.
 * A row copies the SaveFile metadata and adds the uploading user's uid, which is indexed because
 * pending rows are looked up by uid. It also holds the local archive and icon file paths. id has
 * no setter, so rows are deleted through a bean that was created or queried through the DAO.
 */
package com.elvotia.gametools.upload;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本机上传的存档
 */
@DatabaseTable(tableName = "uarchive")
public class UArchiveBean {

	/**
	 * Assigned by the database on create and 0 before that; delete(bean) relies on it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 上传用户 */
	@DatabaseField(columnName = "uid", index = true)
	private int uid;

	@DatabaseField(columnName = "author")
	private String author;

	@DatabaseField(columnName = "appName")
	private String appName;

	@DatabaseField(columnName = "packageName")
	private String packageName;

	@DatabaseField(columnName = "versionCode")
	private int versionCode;

	@DatabaseField(columnName = "versionName")
	private String versionName;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "model")
	private String model;

	/**
	 * Compared with ArchiveService's 256 * 1024 limit to decide whether the archive waits for
	 * WiFi.
	 */
	@DatabaseField(columnName = "size")
	private long size;

	@DatabaseField(columnName = "md5")
	private String md5;

	@DatabaseField(columnName = "dateTimeMillis")
	private long dateTimeMillis;

	@DatabaseField(columnName = "share")
	private boolean share;

	/** 存档文件 */
	@DatabaseField(columnName = "localPath")
	private String localPath;

	/** 游戏图标文件 */
	@DatabaseField(columnName = "iconCachePath")
	private String iconCachePath;

	/**
	 * Read-only to callers; only ORMLite fills it.
	 */
	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	public long getDateTimeMillis() {
		return dateTimeMillis;
	}

	public void setDateTimeMillis(long dateTimeMillis) {
		this.dateTimeMillis = dateTimeMillis;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getIconCachePath() {
		return iconCachePath;
	}

	public void setIconCachePath(String iconCachePath) {
		this.iconCachePath = iconCachePath;
	}
}
