/*
 * Receives the pull-to-refresh list's last-item event and takes no action, so reaching the end of
 * the game list loads nothing.
 */
package com.elvotia.gametools.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 我的游戏列表滚到最后一项.
 */
class GameListLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final MyGameView fragment;

	GameListLastItemListener(MyGameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		// 游戏列表一次全部加载, 没有下一页可取
	}
}
