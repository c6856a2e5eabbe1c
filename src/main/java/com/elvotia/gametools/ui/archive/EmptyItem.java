/*
 * Row model for the no-comments notice. It reads the text resource once in the constructor and
 * reports item type 2.
 */
package com.elvotia.gametools.ui.archive;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.ui.list.ArchiveListItem;

/**
 * 没有评论时的提示
 */
public class EmptyItem implements ArchiveListItem {
	
	private String text;
	
	EmptyItem(DetailsActivity activity){
		text=activity.getString(R.string.archive_no_comments);
	}

	@Override
	public int getItemType() {
		// Type 2 sends this item to the empty layout in CommentAdapter.
		return 2;
	}
	
	public String getText(){
		return text;
	}
}
