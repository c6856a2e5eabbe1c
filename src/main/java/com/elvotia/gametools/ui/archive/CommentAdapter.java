/*
 * BaseAdapter for the archive details list, which mixes three row kinds chosen by
 * ArchiveListItem.getItemType. Type 0 is the ArchiveHeaderItem header, 1 is a CommentItem, and any
 * other value is the EmptyItem notice. getView inflates the matching layout only when there is no
 * recycled view, and caches that layout's widgets in a CommentViewHolder tag. It then binds the
 * item on every call.
 */
package com.elvotia.gametools.ui.archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.list.ArchiveListItem;
import com.elvotia.gametools.utils.ImageConfig;

import java.util.List;

/**
 * 存档详情列表：存档头部、评论、无评论提示
 */
class CommentAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Null until setItems; getCount treats null as empty.
	 */
	private List<ArchiveListItem> items;
	
	CommentAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * 列表按引用保存，调用者自己调用 notifyDataSetChanged
	 */
	public void setItems(List<ArchiveListItem> items){
		this.items=items;
	}

	@Override
	public int getCount() {
		return null==items?0:items.size();
	}

	@Override
	public ArchiveListItem getItem(int position) {
		// No bounds or null check: only positions below getCount are valid.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must exceed every value getItemViewType returns (0, 1, 2). ListView keeps recycled views
		// per type and indexes its recycler by that value.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getItemType();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row is clickable or selectable; the list only displays.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArchiveListItem item=getItem(position);
		int type=item.getItemType();
		CommentViewHolder holder;
		// ListView passes back only a recycled row of the same view type, so the holder from its
		// tag already has this type's fields filled.
		if(null==convertView){
			holder=new CommentViewHolder();
			if(0==type){
				// attachToRoot is false: the parent supplies layout params, but ListView adds the
				// row itself.
				convertView=inflater.inflate(R.layout.archive_details_header, parent, false);
				holder.iconImage=(ImageView) convertView.findViewById(R.id.details_icon_img);
				holder.titleText=(TextView) convertView.findViewById(R.id.details_title_text);
				holder.descriptionText=(TextView) convertView.findViewById(R.id.details_description_text);
				holder.downloadCountText=(TextView) convertView.findViewById(R.id.details_download_count_text);
				holder.versionText=(TextView) convertView.findViewById(R.id.details_version_text);
				holder.sizeText=(TextView) convertView.findViewById(R.id.details_size_text);
				holder.dateText=(TextView) convertView.findViewById(R.id.details_date_text);
				holder.likeText=(TextView) convertView.findViewById(R.id.details_like_text);
				holder.commentTitleText=(TextView) convertView.findViewById(R.id.details_comment_title_text);
			}else if(1==type){
				convertView=inflater.inflate(R.layout.archive_comment_item, parent, false);
				holder.nameText=(TextView) convertView.findViewById(R.id.comment_name_text);
				holder.phoneText=(TextView) convertView.findViewById(R.id.comment_phone_text);
				holder.contentText=(TextView) convertView.findViewById(R.id.comment_content_text);
				holder.timeText=(TextView) convertView.findViewById(R.id.comment_time_text);
			}else{
				convertView=inflater.inflate(R.layout.archive_comment_empty, parent, false);
				holder.emptyText=(TextView) convertView.findViewById(R.id.comment_empty_text);
			}
			convertView.setTag(holder);
		}else{
			holder=(CommentViewHolder) convertView.getTag();
		}
		// Binding runs for fresh and recycled rows alike. Every field of the type is set each
		// time, so no text from a previous row stays visible.
		if(0==type){
			// The cast relies on type 0 being returned only by ArchiveHeaderItem; likewise 1 for
			// CommentItem and 2 for EmptyItem below.
			ArchiveHeaderItem header=(ArchiveHeaderItem) item;
			SaveFile saveFile=header.getArchive();
			// ImageLoader loads the icon URL into the view asynchronously. For a recycled row it
			// receives the same ImageView with the new URL.
			ImageLoader.getInstance().displayImage(saveFile.getIcon(), holder.iconImage, ImageConfig.displayOptions, ImageConfig.loadingListener);
			holder.titleText.setText(saveFile.getTitle());
			holder.descriptionText.setText(saveFile.getDescription());
			holder.downloadCountText.setText(header.getDownloadCountText());
			holder.versionText.setText(header.getVersionText());
			holder.sizeText.setText(header.getSizeText());
			holder.dateText.setText(header.getDateText());
			holder.likeText.setText(header.getLikeText());
			// The selected state carries the praised flag, so state-based drawables in the layout
			// can show it.
			holder.likeText.setSelected(header.isPraised());
			holder.commentTitleText.setText(header.getCommentTitle());
		}else if(1==type){
			CommentItem comment=(CommentItem) item;
			holder.nameText.setText(comment.getNameText());
			holder.phoneText.setText(comment.getPhoneText());
			holder.contentText.setText(comment.getContentText());
			holder.timeText.setText(comment.getDateText());
		}else{
			holder.emptyText.setText(((EmptyItem) item).getText());
		}
		return convertView;
	}
}
