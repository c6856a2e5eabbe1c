package com.elvotia.gametools.fragment;

import android.view.View;

import com.elvotia.gametools.db.DatabaseManager;

import java.sql.SQLException;

/**
 * 搜索历史底部的清除: 删除全部搜索历史.
 */
class FootViewClickListener implements View.OnClickListener {

	final SearchView fragment;

	FootViewClickListener(SearchView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			// A delete without a where clause removes every row, duplicates included.
			DatabaseManager.getHelper().getSearchHistoryDao().deleteBuilder().delete();
			fragment.historyList.clear();
			fragment.searchHistoryAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			// The history stays as it is in the database.
			e.printStackTrace();
		}
	}
}
