/*
 * Named TypeToken subclass that captures DaoPager<ArchiveCommentBean>, so Gson can parse a page of
 * comments with its element type intact.
 */
package com.elvotia.gametools.ui.archive;

import com.google.gson.reflect.TypeToken;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.bean.ArchiveCommentBean;

/**
 * 评论分页数据的类型
 */
class CommentListTypeToken extends TypeToken<DaoPager<ArchiveCommentBean>> {
	
	final DetailsActivity activity;
	
	CommentListTypeToken(DetailsActivity activity){
		this.activity=activity;
	}
}
