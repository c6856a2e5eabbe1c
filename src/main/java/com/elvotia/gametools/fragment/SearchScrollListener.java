/*
 * Pages search results for the current keyword: a stop on the last row asks for the next page only
 * when a keyword is set and the fragment reports more.
 */
package com.elvotia.gametools.fragment;

import android.text.TextUtils;
import android.widget.AbsListView;

/**
 * 搜索结果滚到底部时, 显示加载中的底部视图并请求同一关键字的下一页.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {

	final SearchView fragment;

	SearchScrollListener(SearchView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// TextUtils.isEmpty is true for both null and an empty string, so before any search has
		// set searchContent no page is requested.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= view.getCount() - 1
				&& !TextUtils.isEmpty(fragment.searchContent)
				&& fragment.isMore()) {
			// onFinish removes the footer again.
			if (fragment.searchList.getFooterViewsCount() == 0) {
				fragment.searchList.addFooterView(fragment.moreFooter);
			}
			fragment.requestNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
