package com.elvotia.gametools.view;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull to refresh on My archives: the archives are fetched again; showArchives ends the refresh.
 */
class ArchiveRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MyArchive archive;

    ArchiveRefreshListener(MyArchive archive) {
        this.archive = archive;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        archive.refreshArchive(false);
    }
}
