/*
 * Pages the hot archive list: when scrolling stops on the last row and the fragment reports more
 * data, a loading footer is shown and the next page is requested.
 */
package com.elvotia.gametools.fragment;

import android.widget.AbsListView;

/**
 * 热门存档列表滚到底部时, 显示加载中的底部视图并请求下一页.
 */
class HotListScrollListener implements AbsListView.OnScrollListener {

	final HotView fragment;

	HotListScrollListener(HotView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 20 rows counting headers and footers, last visible position 19, so 19 ≥ 19 and
		// the next page is asked for if isMore is true.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= view.getCount() - 1
				&& fragment.isMore()) {
			// onFinish removes the footer again.
			if (fragment.backupList.getFooterViewsCount() == 0) {
				fragment.backupList.addFooterView(fragment.footerView);
			}
			fragment.requestNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
