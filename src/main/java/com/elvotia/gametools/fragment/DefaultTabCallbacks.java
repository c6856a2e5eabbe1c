package com.elvotia.gametools.fragment;

/**
 * BottomFragment 未附着到 Activity 时使用的回调: 标签事件无人接收, 什么都不做.
 */
class DefaultTabCallbacks implements TabCallbacks {

	@Override
	public void onTabSelected(int tabId) {
	}

	@Override
	public void onTabReselected(int tabId) {
	}
}
