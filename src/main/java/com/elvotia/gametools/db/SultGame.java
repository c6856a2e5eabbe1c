/*
 * In-memory model for one entry of the installed-game list: package, name, version, icon, the id
 * of its latest server archive, its server archive count, and whether backup and restore need
 * root. It has no ORMLite annotations, so nothing here is stored in the database, and the icon is
 * a loaded Drawable.
 */
package com.elvotia.gametools.db;

import android.graphics.drawable.Drawable;

/**
 * "我的游戏"中的一项: 本机已安装且服务器上有存档的游戏
 */
public class SultGame {

	/** 游戏最新存档的id */
	private int id;

	private String packageName;

	private String appName;

	private String appVersionName;

	private Drawable icon;

	/** 没有mzwservice服务时需要Root备份、恢复 */
	private boolean rootWay;

	/** 服务器上该游戏的存档数量 */
	private int saveFileCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isRootWay() {
		return rootWay;
	}

	public void setRootWay(boolean rootWay) {
		this.rootWay = rootWay;
	}

	public int getSaveFileCount() {
		return saveFileCount;
	}

	public void setSaveFileCount(int saveFileCount) {
		this.saveFileCount = saveFileCount;
	}
}
