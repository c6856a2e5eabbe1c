package com.elvotia.gametools.fragment;

/**
 * 承载各标签页的 Activity, 标签页通过它切换到别的标签.
 */
interface FragmentHost {

	/**
	 * 切换到标签 tabId (标签布局的 id, 如 R.id.fragment_bottom_hot), 同时高亮该标签.
	 */
	void showTab(int tabId);
}
