/*
 * Carries the data of one install notification: the app name, a local icon file, the package path,
 * the screen class opened on tap, and the package's folder. The bean is Serializable, so each
 * value stored in it must be too.
 */
package com.elvotia.gametools.mzw.install;

import java.io.Serializable;

/**
 * 通知栏显示的一个安装任务: 名称, 图标, 安装包路径, 点击通知打开的界面
 */
public class NotificationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	/** 本地图标文件 */
	private String iconPath;
	/** 安装包路径, 也是通知的键 */
	private String path;
	/** 点击通知打开的界面 */
	private Class<?> backClass;
	/** 安装包所在的目录 */
	private Serializable explorer;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Class objects are Serializable, so a screen class such as GameManage can be stored here.
	 */
	public Class<?> getBackClass() {
		return backClass;
	}

	public void setBackClass(Class<?> backClass) {
		this.backClass = backClass;
	}

	/**
	 * Typed as Serializable so a File fits; DownloadModule stores the downloaded file's parent
	 * directory here.
	 */
	public Serializable getExplorer() {
		return explorer;
	}

	public void setExplorer(Serializable explorer) {
		this.explorer = explorer;
	}
}
