/*
 * Each click opens a new SearchView through the hot page's toIntent, with no bundle of arguments.
 */
package com.elvotia.gametools.fragment;

import android.view.View;

/**
 * 热门修改标题栏的搜索按钮: 打开搜索页, 返回键回到热门.
 */
class SearchBtnClickListener implements View.OnClickListener {

	final HotView fragment;

	SearchBtnClickListener(HotView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.toIntent(new SearchView(), null);
	}
}
