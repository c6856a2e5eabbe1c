package com.elvotia.gametools.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索框的键盘搜索键 (或回车) 按搜索框中的文字搜索.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

	final SearchView fragment;

	EditorActionListener(SearchView fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
			// The enter key sends down and up; only the down starts a search.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				fragment.search();
			}
			return true;
		}
		return false;
	}
}
