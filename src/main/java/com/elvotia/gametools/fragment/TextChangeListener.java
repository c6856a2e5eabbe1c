/*
 * Watches the search box and acts only after an edit: when the text is blank, the results hide and
 * the history list shows again.
 */
package com.elvotia.gametools.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框清空时, 收起搜索结果, 重新显示搜索历史.
 */
class TextChangeListener implements TextWatcher {

	final SearchView fragment;

	TextChangeListener(SearchView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// trim makes whitespace-only input, such as three spaces, count as blank; the notify makes
		// the history list redraw from the adapter's current data.
		if (s.toString().trim().length() == 0) {
			fragment.searchList.setVisibility(View.GONE);
			fragment.searchHistoryList.setVisibility(View.VISIBLE);
			fragment.searchHistoryAdapter.notifyDataSetChanged();
		}
	}
}
