package com.elvotia.gametools.fragment;

import android.os.SystemClock;
import android.view.View;

/**
 * 底部四个标签共用的点击监听.
 */
class TabClickListener implements View.OnClickListener {

	/** 同一标签两次点击的间隔小于该值时, 只算一次 (毫秒) */
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	final BottomFragment fragment;

	TabClickListener(BottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		long now = SystemClock.elapsedRealtime();
		// A quick second click on the tab just selected is dropped; other tabs switch at once.
		if (id == fragment.currentTab && now - fragment.lastTime < DOUBLE_CLICK_INTERVAL) {
			return;
		}
		fragment.lastTime = now;
		fragment.selectTab(id);
	}
}
