package com.elvotia.gametools.ui.list;

/**
 * 存档详情列表中的一项
 */
public interface ArchiveListItem {

	/**
	 * 0 存档头部，1 评论，2 无评论提示
	 */
	int getItemType();
}
