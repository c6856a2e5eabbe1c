/*
 * Pull-to-refresh listener that only forwards the gesture, by sending an empty message with what
 * set to 7 to DetailsActivity's handler.
 */
package com.elvotia.gametools.ui.archive;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 上拉加载更多评论
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final DetailsActivity activity;
	
	PullRefreshListener(DetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Returns at once; the activity's handler does the work when it processes the message.
		activity.handler.sendEmptyMessage(7);
	}
}
