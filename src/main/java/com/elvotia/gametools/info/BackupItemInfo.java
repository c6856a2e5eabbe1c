/*
 * Wraps one local backup in the share list. It adds the app's version and size as text, whether
 * the app is installed, and the row's checked state.
 */
package com.elvotia.gametools.info;

import com.elvotia.gametools.db.BackupBean;

/**
 * "分享存档"列表项: 一个本地备份
 */
public class BackupItemInfo {

	private BackupBean backupBean;

	private String version;

	private String size;

	private boolean installed;

	/**
	 * The list's selection flag; it starts false and is held only in this object.
	 */
	private boolean checked;

	public BackupBean getBackupBean() {
		return backupBean;
	}

	public void setBackupBean(BackupBean backupBean) {
		this.backupBean = backupBean;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
