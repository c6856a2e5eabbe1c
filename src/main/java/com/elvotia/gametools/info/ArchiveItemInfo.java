/*
 * Wraps one row of the "my archives" list, whose kind is fixed at construction: 1 for an archive
 * on the server, 2 for one uploaded from this device. Besides the two beans it keeps display data
 * (version, size text and icon) and per-row flags for installed, downloaded and checked.
 */
package com.elvotia.gametools.info;

import android.graphics.drawable.Drawable;

import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.upload.UArchiveBean;

/**
 * "我的存档"列表项: 类型1为服务器上的存档, 类型2为本机已上传的存档
 */
public class ArchiveItemInfo {

	private int type;

	private ArchiveBean archiveBean;

	private UArchiveBean uArchiveBean;

	private String version;

	/**
	 * Kept as display text, so sorting or summing sizes means parsing the text back first.
	 */
	private String size;

	private boolean installed;

	private boolean downloaded;

	private boolean checked;

	private Drawable icon;

	/**
	 * There is no setter for type, so turning a row into the other kind needs a new object.
	 */
	public ArchiveItemInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public ArchiveBean getArchiveBean() {
		return archiveBean;
	}

	public void setArchiveBean(ArchiveBean archiveBean) {
		this.archiveBean = archiveBean;
	}

	public UArchiveBean getUArchiveBean() {
		return uArchiveBean;
	}

	public void setUArchiveBean(UArchiveBean uArchiveBean) {
		this.uArchiveBean = uArchiveBean;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
