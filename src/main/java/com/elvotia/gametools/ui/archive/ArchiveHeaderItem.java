/*
 * Holds the display strings for the header row of an uploaded save's details list, built from a
 * SaveFile and the owning DetailsActivity. The constructor calls refresh once and the getters only
 * return the cached strings, so a change to the SaveFile or the comment count shows only after
 * refresh runs again; DetailsActivity calls setCommentCount and then refresh when comment pages
 * arrive.
 */
package com.elvotia.gametools.ui.archive;

import android.text.format.Formatter;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.list.ArchiveListItem;

import java.util.Date;

/**
 * 存档已上传存档详情头部
 */
public class ArchiveHeaderItem implements ArchiveListItem {
	
	private String downloadCountText;
	private String versionText;
	private String sizeText;
	private String dateText;
	private String likeText;
	private String commentTitle;
	private boolean praised;
	/**
	 * Stays 0 until setCommentCount is called; a count of 0 or less leaves the comment title
	 * without a number.
	 */
	private int commentCount;
	private int source;
	private SaveFile saveFile;
	final DetailsActivity activity;

	ArchiveHeaderItem(DetailsActivity activity,int source,SaveFile saveFile){
		this.activity=activity;
		this.source=source;
		this.saveFile=saveFile;		
		refresh();
	}

	public void refresh() {
		downloadCountText = activity.getString(R.string.download_count, saveFile.getDownloadCount());
		versionText = activity.getString(R.string.app_version, saveFile.getVersionName());
		sizeText = Formatter.formatFileSize(activity.getHostContext(), saveFile.getSize());
		// Both timestamps are multiplied by 1000, so they are read as seconds: source 1 uses
		// getDateTimeMillis and any other source uses getShareTime, e.g. 1500000000 becomes
		// 1500000000000 ms before formatting.
		dateText= DetailsActivity.dateFormat.format(new Date(source==1?saveFile.getDateTimeMillis()*1000l:saveFile.getShareTime()*1000l));
		likeText=activity.formatLikeCount(saveFile.getLike());
		praised=activity.hasPraise(saveFile.getId());//使用ArchiveId区分
		// The title is rebuilt from the plain string on each refresh, so counts never stack; with
		// a count of 12 it becomes the title followed by "(12)".
		commentTitle=activity.getString(R.string.user_comments);

		if(commentCount>0)
			commentTitle+="("+commentCount+")";
	}
	
	public SaveFile getArchive(){
		return saveFile;
	}

	@Override
	public int getItemType() {
		return 0;
	}

	public String getDownloadCountText() {
		return downloadCountText;
	}

	public String getVersionText() {
		return versionText;
	}

	public String getSizeText() {
		return sizeText;
	}

	public String getDateText() {
		return dateText;
	}

	public boolean isPraised() {
		return praised;
	}
	
	public String getLikeText(){
		return likeText;
	}

	public String getCommentTitle() {
		return commentTitle;
	}
	
	public void setCommentCount(int count){
		this.commentCount=count;
	}
	
	
}
