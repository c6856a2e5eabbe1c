/*
 * Replays a saved search: the tapped history text is put into the box first, then searched, so the
 * box and the results match.
 */
package com.elvotia.gametools.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击一条搜索历史, 把它填入搜索框并再次搜索.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final SearchView fragment;

	HistoryItemClickListener(SearchView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer (clear history) row follows the history rows.
		if (position < 0 || position >= fragment.searchHistoryAdapter.getCount()) {
			return;
		}
		String content = fragment.searchHistoryAdapter.getHistory(position).getSearchContent();
		fragment.setSearchEditText(content);
		fragment.doSearch(content);
	}
}
