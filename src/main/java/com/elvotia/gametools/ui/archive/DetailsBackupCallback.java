/*
 * BackupCallback for the details screen. Picking a mode and requesting root both end in onRestore,
 * which passes the archive and the activity to BackupUtil.restore.
 */
package com.elvotia.gametools.ui.archive;

import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.view.BackupCallback;

/**
 * 详情页恢复存档：处理方式确定后恢复本地已有的存档
 */
class DetailsBackupCallback implements BackupCallback {
	
	final DetailsActivity activity;
	
	DetailsBackupCallback(DetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onSelected(SaveFile saveFile) {
		onRestore(saveFile);
	}

	@Override
	public void onRootRequested(SaveFile saveFile) {
		onRestore(saveFile);
	}

	/**
	 * A single entry point, so both callbacks restore the same way.
	 */
	public void onRestore(SaveFile saveFile) {
		BackupUtil.restore(saveFile, activity);
	}
}
