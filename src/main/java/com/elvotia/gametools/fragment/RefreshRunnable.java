/*
 * Runnable that reloads the shared GameStore singleton wherever it is posted or run.
 */
package com.elvotia.gametools.fragment;

import com.elvotia.gametools.store.GameStore;

/**
 * 同名存档打开时游戏已不在列表中: 重新加载游戏列表.
 */
class RefreshRunnable implements Runnable {

	final SameView fragment;

	RefreshRunnable(SameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		GameStore.getInstance().load();
	}
}
