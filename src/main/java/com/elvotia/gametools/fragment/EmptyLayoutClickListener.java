/*
 * A click on the empty-list hint jumps to the hot tab through the fragment's host; with no host
 * set, the click does nothing.
 */
package com.elvotia.gametools.fragment;

import android.view.View;

import com.elvotia.gamearchive.R;

/**
 * 没有游戏时点击空白提示, 转到热门修改.
 */
class EmptyLayoutClickListener implements View.OnClickListener {

	final MyGameView fragment;

	EmptyLayoutClickListener(MyGameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.listener != null) {
			fragment.listener.showTab(R.id.fragment_bottom_hot);
		}
	}
}
