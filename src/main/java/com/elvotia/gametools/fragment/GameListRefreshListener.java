/*
 * Each pull on the game list starts a reload through the fragment's sultStore.
 */
package com.elvotia.gametools.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 我的游戏下拉刷新: 重新加载游戏列表, 加载完成后 MyGameView.onFinish 结束刷新.
 */
class GameListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final MyGameView fragment;

	GameListRefreshListener(MyGameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The field is read at pull time, so it must be non-null by the time the user can pull.
		fragment.sultStore.load();
	}
}
