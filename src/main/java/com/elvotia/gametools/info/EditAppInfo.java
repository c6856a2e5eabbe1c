/*
 * Carries an app's identity plus the archive title, description and share flag to the backup edit
 * screen. It is Serializable through IconAppInfo, so it can be passed in an Intent.
 */
package com.elvotia.gametools.info;

/**
 * 备份编辑界面使用的信息, 通过Intent传递
 */
public class EditAppInfo extends IconAppInfo {

	private static final long serialVersionUID = 1L;

	/** 存档标题 */
	private String title;

	/** 存档描述 */
	private String describe;

	/** 是否分享 */
	private boolean share;

	/**
	 * Copies the package name, label and version fields but not the icon, so the new object starts
	 * with a null icon, a null title and share false.
	 */
	public EditAppInfo(IconAppInfo info) {
		setPackageName(info.getPackageName());
		setLabel(info.getLabel());
		setVersionName(info.getVersionName());
		setVersionCode(info.getVersionCode());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}
}
