/*
 * Plain holder for one installed package's name, label and version, filled through its setters as
 * ApplicationStore.toAppInfo does. The icon is fetched through AppIconUtils on the first getIcon
 * call and cached in the field.
 */
package com.elvotia.gametools.store;

import android.graphics.drawable.Drawable;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.utils.AppIconUtils;

/**
 * 已安装程序的信息, 图标在第一次使用时读取
 */
public class AppInfo {

	private String packageName;

	private String appName;

	private String versionName;

	private int versionCode;

	/**
	 * Null until getIcon first loads it.
	 */
	private Drawable icon;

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

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public Drawable getIcon() {
		// Lazy load: if the lookup returns null the field stays null, and the next call tries
		// again.
		if (icon == null) {
			icon = AppIconUtils.getAppIcon(GlobalApplication.context, packageName);
		}
		return icon;
	}
}
