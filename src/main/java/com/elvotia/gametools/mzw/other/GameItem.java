/*
 * Describes a game package to download. It extends Downloadable with a title, icon URL, package
 * name, download address, file type and an edit-mode checked flag.
 */
package com.elvotia.gametools.mzw.other;

import com.xiaobai.libs.base.download.manager.Downloadable;

/**
 * 一个要下载的游戏安装包
 */
public class GameItem extends Downloadable {

	private String title;
	private String iconUrl;
	private String packagename;
	/** 下载地址 */
	private String downloadPath;
	/** 文件类型, 如 apk */
	private String filetype;
	/** 编辑模式中是否选中 */
	private boolean checked;

	/**
	 * DownloadModule also uses the title as the app name on the finished-download notification.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * DownloadModule looks this URL up in the ImageLoader disk cache to put an icon on the
	 * finished-download notification.
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
