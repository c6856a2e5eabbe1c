/*
 * Shows one uploaded save as a header row from ArchiveHeaderItem followed by paged user comments
 * in a pull-up list, with a left button that downloads the save or restores it when a local copy
 * exists, and a right button that shares it or, once shared, opens a confirm dialog whose submit
 * posts a comment. initData reads the intent extras and builds the header, adapter and list;
 * initWidget then fills the list and requests the first comment page. Network and download
 * callbacks only post messages to handler, and DetailsHandler calls back into the package-private
 * methods here to update paging state and buttons.
 */
package com.elvotia.gametools.ui.archive;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.archive.PraiseBean;
import com.elvotia.gametools.comm.core.HttpClient;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.comm.core.ResponseCallback;
import com.elvotia.gametools.dao.ArchiveDao;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseHelper;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.bean.ArchiveCommentBean;
import com.elvotia.gametools.http.bean.ArchiveCommentPostBean;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.BackupUpdateRequest;
import com.elvotia.gametools.http.request.RequestArchiveCommentPagerData;
import com.elvotia.gametools.http.request.RequestPostArchiveComment;
import com.elvotia.gametools.ui.list.ArchiveListItem;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.utils.ToastUtils;
import com.elvotia.gametools.view.BackupCallback;
import com.elvotia.gametools.view.LoginActivity;
import com.elvotia.gametools.view.TitleBarBaseActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 已上传存档详情
 */
public class DetailsActivity extends TitleBarBaseActivity {

	/**
	 * Shared with ArchiveHeaderItem, which formats its date with it as year-month-day.
	 */
	static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	private CommentAdapter adapter;
	
	@BindView(id = R.id.left_image)
	private ImageView leftImage;
	@BindView(id = R.id.left_text)
	private TextView leftText;
	@BindView(click = true, id = R.id.left_layout)
	private LinearLayout leftLayout;
	
	@BindView(id = R.id.right_image)
	private ImageView rightImage;
	@BindView(id = R.id.right_text)
	private TextView rightText;
	@BindView(click = true, id = R.id.right_layout)
	private LinearLayout rightLayout;

    @BindView(id = R.id.details_list)
	PullToRefreshListView detailsList;
	private BackupDownloader downloadManager;
	private SaveFile saveFile;
	private ArchiveHeaderItem header;
	private ArchiveDao archiveDao;
	/**
	 * From the intent's "source" extra, 0 when absent; ArchiveHeaderItem uses it to choose which
	 * timestamp to show.
	 */
	private int source;
	
	/**
	 * True while a comment page request is in flight; loadComments refuses new requests while it
	 * is set, and DetailsHandler clears it on what 5 or 6.
	 */
	boolean loading;
	/**
	 * Set after a comment is posted and cleared on what 3 or 4, so no page loads while a post is
	 * pending.
	 */
	boolean commenting;
	/**
	 * Page number of the last page received; totalPages stays 0 until a page arrives.
	 */
	int currentPage=1;
	int totalPages;
	int totalCount;
	/**
	 * Id of the first comment on the first page received; later pages pass it as maxId, while the
	 * first page uses Integer.MAX_VALUE.
	 */
	int lastCommentId;
	
	/**
	 * Created in initWidget and filled only by onCommentsLoaded; empty means no page has arrived
	 * since the last reset.
	 */
	List<ArchiveCommentBean> comments;	
	
	private ResponseCallback<String> commentPostCallback=new CommentPostListener(this);
	private ResponseCallback<DaoPager<ArchiveCommentBean>>  commentPagerCallback=new CommentPagerListener(this);
	
	private DownloadListener downloadListener=new DownloadEventListener(this);
	private BackupCallback backupListener=new DetailsBackupCallback(this);
	Handler handler=new DetailsHandler(this);
	

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.archive_details_layout);
	}
	
	@Override
	protected void initData() {
		super.initData();
		source=getIntent().getIntExtra("source", 0);
		// The "data" extra must carry the SaveFile, since the header and every later method read
		// it.
		saveFile=(SaveFile) getIntent().getSerializableExtra("data");
		header=new ArchiveHeaderItem(this, source, saveFile);
		archiveDao=new ArchiveDao();
		downloadManager=BackupDownloader.getInstance(this.getHostContext());
		// Registered here and removed again in onDestroy.
		downloadManager.addListener(downloadListener);
		adapter = new CommentAdapter(this.getHostContext());
		// Only pulling from the end is enabled, so the gesture asks for more comments rather than
		// refreshing from the top.
		DetailsActivity.this.detailsList.setMode(Mode.PULL_FROM_END);
	    DetailsActivity.this.detailsList.setShowIndicator(false);
		
	    ILoadingLayout proxy=DetailsActivity.this.detailsList.getLoadingLayoutProxy();
	    proxy.setLoadingDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.loading));
		proxy.setPullLabel("上拉加载");
		proxy.setReleaseLabel("放开加载");
		proxy.setRefreshingLabel("正在加载...");
		proxy.setTextTypeface(Typeface.DEFAULT);
		DetailsActivity.this.detailsList.setOnRefreshListener(new PullRefreshListener(this));		
		DetailsActivity.this.detailsList.setAdapter(adapter);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		DetailsActivity.this.setTitle(R.string.archive_details);
	
		List<ArchiveListItem> datas=new ArrayList<ArchiveListItem>();
		// The comments list is created here, so initWidget must run before any comment page is
		// delivered; it relies on header and adapter from initData, and the first list shows only
		// the header.
		DetailsActivity.this.comments=Collections.synchronizedList(new ArrayList<ArchiveCommentBean>());
		datas.add(header);
		adapter.setItems(datas);
		adapter.notifyDataSetChanged();
		
		refreshLeftButton();
		refreshRightButton();
		resolveLocalPath();
		// Page 1 with maxId Integer.MAX_VALUE, the same request DetailsHandler uses to reload from
		// the top.
		loadComments(1, Integer.MAX_VALUE);
	}
	
	@Override
	public void widgetClick(View widget) {
		super.widgetClick(widget);
		int id=widget.getId();
		if(R.id.left_layout==id){
			// Downloads when no local record is found, otherwise restores the save through
			// BackupUtil.
			if(this.needsDownload()){
				DownloadTask task=downloadManager.findTask(saveFile);
				if(null==task){
					// No task exists at this point, so the refresh shows the plain download state,
					// and the next line overrides the label to in-progress before the download
					// starts.
					this.refreshLeftButton();
					this.leftText.setText(R.string.download_doing);
					downloadManager.startDownload(saveFile);
				}else{
					ToastUtils.show("正在下载中...");
				}
			}else{//恢复存档
				BackupUtil.startRecovery(DetailsActivity.this, backupListener, saveFile);
			}
		}else if(R.id.right_layout==id){
			// Requires a logged-in account with a non-empty uid; otherwise the login screen opens
			// instead.
			if(AccountManager.isLoggedIn()&&!TextUtils.isEmpty(this.getToken().getUid())){
				if(saveFile.isShare()){
					ShareConfirmDialog dialog= new ShareConfirmDialog(DetailsActivity.this);
					dialog.setCallback(new PostCommentCallback(this));
					dialog.show();
				}else{
					// The share request is sent with a null callback and the flag is set locally
					// at once, so the button switches to comment mode without waiting for a reply.
					shareArchive();
					saveFile.setShare(true);
					this.refreshRightButton();
				}
				
			}else{
				Intent intent=new Intent(this.getHostContext(),LoginActivity.class);
				intent.putExtra("enter_way", 57346);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null!=downloadManager){
			// The check covers a destroy that happens before initData assigned the downloader.
			downloadManager.removeListener(downloadListener);
		}
	}
	
	/**
	 * Builds the share request from the current token, the device IMEI and the save's id and cid.
	 */
	private void shareArchive(){
		OauthAccessToken token=this.getToken();
		BackupUpdateRequest request=new BackupUpdateRequest();
		request.setMark(token.getMark());
		request.setUid(token.getUid());
		request.setToken(token.getToken());
		request.setImei(CommonUtils.getImei());
		request.setSid(saveFile.getId());
		request.setCid(saveFile.getCid());
		HttpClient.send(this.getHostContext(), HttpClient.buildParams(0, "https://www.archive-host.example:9082/gameBackup/shareGameBackup.action", request, null, null));
	}
	
	void postComment(String comment){		
		OauthAccessToken token=this.getToken();
		ArchiveCommentPostBean bean=new ArchiveCommentPostBean();
		bean.setSid(saveFile.getId());
		bean.setUname(token.getNickname());
		bean.setPhone(Build.BRAND);
		bean.setContent(comment);
		// savefrom is true only when cid equals 1; loadComments sets fromMzw with the same test.
		bean.setSavefrom(1==saveFile.getCid());
		RequestPostArchiveComment request=new RequestPostArchiveComment();
		request.setUid(token.getUid());
		request.setImei(CommonUtils.getImei());
		request.setToken(token.getToken());
		request.setMark(token.getMark());
		request.setArchiveCommentPostBean(bean);
		HttpClient.send(this.getHostContext(), HttpClient.buildParams(0, "https://www.archive-host.example:9082/archive/postComment.action", request, HttpParams.STRING_TYPE, commentPostCallback));		
		// Set after the send call returns; it blocks comment loads until DetailsHandler receives
		// what 3 or 4.
		commenting=true;
	}
	
	/**
	 * Returns false without sending while a page load or a comment post is still pending, which
	 * DetailsHandler uses to close the pull indicator; pages are fixed at 10 comments.
	 */
	final boolean loadComments(int pageNo,int maxId){
		boolean loadSuccess=true;
		if(!loading&&!commenting){
			loading=true;
			RequestArchiveCommentPagerData request=new RequestArchiveCommentPagerData();
			request.setArchiveId(saveFile.getId());
			request.setFromMzw(saveFile.getCid()==1);
			request.setPageNo(pageNo);
			request.setPageSize(10);
			request.setMaxId(maxId);
			HttpClient.send(this.getHostContext(), HttpClient.buildParams(0, "http://www.archive-host.example:9082/archive/getComment.action", request, new CommentListTypeToken(this).getType(), commentPagerCallback));
		}else{
			loadSuccess=false;
		}
		return loadSuccess;
	}
	
	void onCommentsLoaded(DaoPager<ArchiveCommentBean> pager){
		if(null!=pager&&null!=pager.getResult()&&!pager.getResult().isEmpty()){
			// A pager with pageNo 2 of countPage 5 leaves currentPage 2, so the next pull asks for
			// page 3.
			this.currentPage=pager.getPageNo();
			this.totalPages=pager.getCountPage();
			totalCount=pager.getCount();//第一页时总数就够了
			// Only the first page after a reset sets the header count and lastCommentId; later
			// pages just append.
			if(this.comments.isEmpty()){
				this.header.setCommentCount(totalCount);
				this.header.refresh();
				lastCommentId=pager.getResult().get(0).getId();//取第一条数据
			}
			this.comments.addAll(pager.getResult());
			refreshItems();
		}else{
			// An empty or failed result keeps comments already shown; with none loaded, the header
			// count drops to 0 and an EmptyItem row appears.
			if(this.comments.isEmpty()){
				this.header.setCommentCount(0);
				this.header.refresh();
			}
			refreshItems();			
		}
	}
	
	/**
	 * Rebuilds the whole adapter list each time: header first, then one CommentItem per comment,
	 * or an EmptyItem when there are none.
	 */
	private void refreshItems(){
		List<ArchiveListItem> datas=new ArrayList<ArchiveListItem>();
		if(null!=comments&&!comments.isEmpty()){		
			datas.add(this.header);
			datas.addAll(buildItems(this.comments));			
			adapter.setItems(datas);
			adapter.notifyDataSetChanged();
		}else{
			datas.add(this.header);
			datas.add(new EmptyItem(this));
			adapter.setItems(datas);
			adapter.notifyDataSetChanged();
		}
	}
	
	private List<CommentItem> buildItems(List<ArchiveCommentBean> beans){
		List<CommentItem> datas=new ArrayList<CommentItem>();
		for(ArchiveCommentBean bean:beans){
			datas.add(new CommentItem(this, bean));
		}
		return datas;
	}
	
	private OauthAccessToken getToken(){
		return AccountManager.getAccessToken();
	}
	
	final void refreshLeftButton(){
		// needsDownload picks icon and label; a running task in the downloader overrides only the
		// label.
		boolean downloadButton=needsDownload();
		leftImage.setImageResource(downloadButton?R.drawable.download:R.drawable.use);
		leftText.setText(downloadButton?R.string.download:R.string.use);
		DownloadTask task=downloadManager.findTask(saveFile);
		if(null!=task)
			leftText.setText(R.string.download_doing);//下载中覆盖状态
	}
	
	private void refreshRightButton(){
		// A shared save shows the comment action, an unshared one the share action.
		boolean comment=saveFile.isShare();
		rightImage.setImageResource(comment?R.drawable.comment:R.drawable.share);
		rightText.setText(comment?R.string.comment:R.string.share);
	}
	
	/**
	 * archiveWay 0 looks in DatabaseManager and 1 in ArchiveDao, both keyed by id and cid; any
	 * other value counts as already local.
	 */
	private boolean needsDownload(){
		boolean needsDownload=true;
		if(0==saveFile.getArchiveWay()){//Mzw存档
			if(DatabaseManager.existMzwBackupBean(saveFile.getId(),saveFile.getCid())){
				needsDownload=false;
			}
		}else if(1==saveFile.getArchiveWay()){
			if(archiveDao.exists(saveFile.getId(),saveFile.getCid()))
				needsDownload=false;
		}else{
			needsDownload=false;
		}
		return needsDownload;
	}
	
	/**
	 * Fills the local path only when it is empty, from the same store needsDownload checks, and
	 * leaves it empty when no record is found.
	 */
	final void resolveLocalPath(){
		if(TextUtils.isEmpty(saveFile.getLocalPath())){
			if(0==saveFile.getArchiveWay()){//Mzw存档
				BackupBean localBean=DatabaseManager.getMzwBackupBean(saveFile.getId(),saveFile.getCid());
				if(null!=localBean){
					saveFile.setLocalPath(localBean.getLocalPath());
				}
			}else if(1==saveFile.getArchiveWay()){
				ArchiveBean bean=archiveDao.findArchive(saveFile.getId(),saveFile.getCid());
				if(null!=bean){
					saveFile.setLocalPath(bean.getLocalPath());
				}
			}
		}
	}
	
	/**
	 * 存档是否已点赞
	 */
	final boolean hasPraise(int archiveId){
		// Any praise row with this sid gives true; a query error is logged and counts as not
		// praised.
		boolean hasPraise=false;
		DatabaseHelper helper=DatabaseManager.getHelper();
		try {
			List<PraiseBean> beans=helper.getPraiseDao().queryForEq("sid", archiveId);
			if(null!=beans&&!beans.isEmpty())
				hasPraise=true;
		} catch (SQLException e) {
			Logger.log("查询是否点赞信息异常", e);
		}
		return hasPraise;
	}
	
	/**
	 * Rounds down to a power-of-ten bucket: below 10 gives an empty string, 250 gives number_add
	 * with 100, and anything from 1000000 up uses 1000000.
	 */
	final String formatLikeCount(int likeCount){
		String likeText="";
		if(likeCount<10) //小于10时不显示
			likeText="";
		else if(likeCount<100)
			likeText=getString(R.string.number_add,10);
		else if(likeCount<1000)
			likeText=getString(R.string.number_add,100);
		else if(likeCount<10000)
			likeText=getString(R.string.number_add,1000);
		else if(likeCount<100000)
			likeText=getString(R.string.number_add,10000);
		else if(likeCount<1000000)
			likeText=getString(R.string.number_add,100000);
		else
			likeText=getString(R.string.number_add,1000000);
		return likeText;
	}
}
