package com.elvotia.gametools.fragment;

/**
 * 底部标签栏 (BottomFragment) 的回调, 由所在的 Activity 实现.
 */
public interface TabCallbacks {

	/**
	 * 选中标签, tabId 为标签布局的 id (如 R.id.fragment_bottom_mygame).
	 */
	void onTabSelected(int tabId);

	/**
	 * 再次选中已选中的标签.
	 */
	void onTabReselected(int tabId);
}
