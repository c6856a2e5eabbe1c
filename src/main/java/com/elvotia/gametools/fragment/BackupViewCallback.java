package com.elvotia.gametools.fragment;

import android.app.Activity;
import android.content.Intent;

import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.archive.BackupDialog;
import com.elvotia.gametools.view.BackupCallback;

/**
 * Once BackupUtil.startBackup has settled the way (the game's own archive service, or root), the
 * backup dialog is opened for the edited archive; it runs the backup and the upload.
 */
class BackupViewCallback implements BackupCallback {

	final BackupView backupView;

	BackupViewCallback(BackupView backupView) {
		this.backupView = backupView;
	}

	@Override
	public void onSelected(SaveFile saveFile) {
		startBackupDialog(saveFile);
	}

	@Override
	public void onRootRequested(SaveFile saveFile) {
		// The user has just granted root, so the backup runs the root way.
		saveFile.setRootWay(true);
		startBackupDialog(saveFile);
	}

	private void startBackupDialog(SaveFile saveFile) {
		Activity activity = backupView.getActivity();
		// A fragment that is no longer attached starts nothing.
		if (activity != null) {
			Intent intent = new Intent(activity, BackupDialog.class);
			intent.putExtra("data", saveFile);
			activity.startActivity(intent);
		}
	}
}
