package com.elvotia.gametools.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull to refresh on the backup list: installed apps are read again, then the chosen games are
 * reloaded; onUpdatePackage ends the refresh.
 */
class BackupRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final BackupView backupView;

	BackupRefreshListener(BackupView backupView) {
		this.backupView = backupView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		backupView.updatePackage(true);
	}
}
