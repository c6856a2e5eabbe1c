package com.elvotia.gametools.view;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull to refresh on Local backups: the backups are read again from the store.
 */
class BackupRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final ShareArchive shareArchive;

    BackupRefreshListener(ShareArchive shareArchive) {
        this.shareArchive = shareArchive;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        shareArchive.refreshBackupItems();
        shareArchive.archiveList.onRefreshComplete();
    }
}
