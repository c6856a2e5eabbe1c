/*
 * Runs DetailsActivity's asynchronous follow-ups on the handler's thread, keyed by msg.what: 1 and
 * 2 come from downloads, 3 and 4 from comment posting, 5 and 6 from comment paging, and 7 from the
 * pull-up gesture. It is the one place that clears the loading and commenting flags that
 * loadComments checks.
 */
package com.elvotia.gametools.ui.archive;

import android.os.Handler;
import android.os.Message;

import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.bean.ArchiveCommentBean;
import com.elvotia.gametools.utils.ToastUtils;

class DetailsHandler extends Handler {
	
	final DetailsActivity activity;
	
	DetailsHandler(DetailsActivity activity){
		this.activity=activity;
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(1==msg.what){
			activity.resolveLocalPath();
			activity.refreshLeftButton();
			ToastUtils.show((String) msg.obj);
		}else if(2==msg.what){
			activity.resolveLocalPath();
			activity.refreshLeftButton();
		}else if(3==msg.what){//发表评论成功
			ToastUtils.show("发送评论成功");
			activity.commenting=false;
			// Clearing the list makes onCommentsLoaded treat the reload as a first page, so the
			// header count and lastCommentId are taken afresh.
			activity.comments.clear();
			activity.loadComments(1, Integer.MAX_VALUE);//刷新评论
		}else if(4==msg.what){//发表评论失败
			activity.commenting=false;
			ToastUtils.show("发送评论失败");
		}else if(5==msg.what){//评论加载成功
			activity.detailsList.onRefreshComplete();
			activity.onCommentsLoaded((DaoPager<ArchiveCommentBean>) msg.obj);
			activity.loading=false;
		}else if(6==msg.what){//评论加载失败
			activity.detailsList.onRefreshComplete();
			ToastUtils.show("获取评论信息出错");
			// A failed load takes the same path with null, which shows the empty row when nothing
			// has loaded yet.
			activity.onCommentsLoaded(null);
			activity.loading=false;
		}else if(7==msg.what){//继续加载评论
			if(activity.comments.isEmpty()){//刷新评论
				if(!activity.loadComments(1, Integer.MAX_VALUE))
					activity.detailsList.onRefreshComplete();
			}else{
				// When the current page equals the page count nothing is requested and the
				// indicator is closed; otherwise the next page is asked for with lastCommentId as
				// maxId, and a refused request also closes the indicator so it is not left
				// loading.
				if(activity.currentPage==activity.totalPages)//最后一页了
					activity.detailsList.onRefreshComplete();		
				else{
					if(!activity.loadComments(activity.currentPage+1, activity.lastCommentId))
						activity.detailsList.onRefreshComplete();//加载更多评论
				}
			}
		}
	}
}
