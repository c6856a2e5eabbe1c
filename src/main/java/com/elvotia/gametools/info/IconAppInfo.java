/*
 * Holds an installed app's package name, label, version name and version code, plus an icon that
 * is left out of serialization.
 */
package com.elvotia.gametools.info;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 带图标的程序信息, 图标不参与序列化
 */
public class IconAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageName;

	private String label;

	private String versionName;

	private int versionCode;

	/**
	 * Transient, so after an instance is serialized and read back (for example through an Intent)
	 * the icon is null and must be loaded again.
	 */
	private transient Drawable icon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
