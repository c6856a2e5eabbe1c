package com.elvotia.gametools.view;

/**
 * 显示存档的页面: 本地备份有变化 (如刚备份或恢复) 时由对话框通知, 页面据此刷新自己.
 */
public interface ArchivePage {

	/**
	 * 本地已有该游戏的备份, 页面显示相应的操作 (如恢复按钮).
	 */
	void onViewChangeListener();
}
