/*
 * Widget cache that CommentAdapter stores as a row's view tag. One class serves all three row
 * kinds, and findViewById fills only the group for the row's type.
 */
package com.elvotia.gametools.ui.archive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 详情列表各类条目的控件，未用到的为 null
 */
class CommentViewHolder {
	// 存档头部
	ImageView iconImage;
	TextView titleText;
	TextView descriptionText;
	TextView downloadCountText;
	TextView versionText;
	TextView sizeText;
	TextView dateText;
	TextView likeText;
	TextView commentTitleText;
	// 评论
	TextView nameText;
	TextView phoneText;
	TextView contentText;
	TextView timeText;
	// 无评论
	TextView emptyText;
}
