/*
 * Turns a tap on the game list into a store index and opens SameView with it under the bundle key
 * pos.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvotia.gametools.store.GameStore;

/**
 * 点击我的游戏中的一项, 打开该游戏的同名存档 (SameView), 返回键回到列表.
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {

	final MyGameView fragment;

	GameItemClickListener(MyGameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count the header rows; the store's index does not.
		int pos = position - ((ListView) parent).getHeaderViewsCount();
		// A header tap gives a negative pos, and rows past the store's count are ignored.
		if (pos < 0 || pos >= GameStore.getInstance().getCount()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("pos", pos);
		fragment.toIntent(new SameView(), bundle);
	}
}
