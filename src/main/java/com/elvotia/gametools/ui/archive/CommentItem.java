/*
 * Row model for one comment in the details list. The constructor copies the user name, phone,
 * content and creation time from an ArchiveCommentBean and formats the time once, so the adapter
 * only reads strings. getItemType returns 1, which CommentAdapter maps to the comment layout.
 */
package com.elvotia.gametools.ui.archive;

import com.elvotia.gametools.http.bean.ArchiveCommentBean;
import com.elvotia.gametools.ui.list.ArchiveListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一条评论
 */
public class CommentItem implements ArchiveListItem {
	
	/**
	 * SimpleDateFormat is not thread-safe, and this one is shared by all instances, hence the
	 * synchronized block in the constructor.
	 */
	private static final SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private String nameText;
	private String phoneText;
	private String contentText;
	private String dateText;
	final DetailsActivity activity;
	
	CommentItem(DetailsActivity activity,ArchiveCommentBean bean){
		this.activity=activity;
		nameText=bean.getUname();
		phoneText=bean.getPhone();
		contentText=bean.getContent();
		synchronized (timeFormat) {
			// getCreateTime is treated as seconds and multiplied by the long 1000l, so the product
			// stays a long in milliseconds; 60 becomes 60000 ms. The result is formatted in the
			// device's default time zone.
			dateText=timeFormat.format(new Date(bean.getCreateTime()*1000l));
		}
	}

	@Override
	public int getItemType() {
		return 1;
	}

	public String getNameText() {
		return nameText;
	}

	public String getPhoneText() {
		return phoneText;
	}

	public String getContentText() {
		return contentText;
	}

	public String getDateText() {
		return dateText;
	}
}
