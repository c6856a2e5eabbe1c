/*
 * Shows the saved archives for one installed game, picked by the "pos" argument, along with its
 * version, its icon, a start button and a backup button. onCreateView loads the game from
 * GameStore, and initDatas sets up the list and asks ArchiveListTask for page 1. onFinish receives
 * each page, appends it to contentList and refreshes the adapter. The loadMore flag lets only one
 * request run at a time. requestNextPage asks for the following page while pageNo differs from
 * countPage, and page 1 fixes the max id and total count sent with every later page.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.comm.ArchiveDateFormatter;
import com.elvotia.gametools.comm.ArchiveListTask;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.db.SultGame;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestGameArchiveParam;
import com.elvotia.gametools.store.GameStore;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.view.ArchivePage;
import com.elvotia.gametools.view.adapter.BackupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>同名存档</strong> <br/>
 * <ol>
 * <li>1.创建视图时通过 {@link GameStore#getGame(int)} 拿到正在操作的游戏信息
 * <li>2.位置超出游戏数量时返回至{@link MyGameView}
 * <li>3.本地没有备份时隐藏备份按钮 {@link DatabaseManager#existLocalBackupBean(String)}
 * <li>4.{@link ArchiveListTask} 分页请求存档列表 {@link #startGetArchiveTask(boolean, int)}
 * </ol>
 */
public class SameView extends GeneralFragment implements ArchiveDateFormatter<DaoPager<SaveFile>>, ArchivePage {
	
	
	private static final long serialVersionUID = 1L;
	
	private Button backupBtn, startBtn;
	/**
	 * Both come from the latest non-empty result; until one arrives countPage is 0, so isMore
	 * reports that more pages exist.
	 */
	private int pageNo = 1, countPage;
	private TextView versionNameText;
	private ImageView iconImg;
	private RequestGameArchiveParam requestGameArchive;
	
	/** 真实内容列表 */
	private List<SaveFile> contentList = new ArrayList<SaveFile>();
	
	ListView sfList;
	
	SultGame sult;
	
	BackupListAdapter mzwGameBackupAdapter;
	
	View footerView;
	
	/**
	 * Started on a new thread when the requested position is past the end of GameStore.
	 */
	private Runnable reloadGames = new RefreshRunnable(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = null;
		
		super.onCreateView(container);
		
		super.setLeftBtnVisibility(View.VISIBLE);
		
		super.setLeftBtnBackgroud(R.drawable.btn_back);
		
		super.setTitleBtnLeft(btnClick);
		
		int pos = this.getArguments().getInt("pos");
		
		// A position at or past GameStore's count has no game, so a reload is started on its own
		// thread, MyGameView is shown instead, and a null content view is returned.
		if (pos >= GameStore.getInstance().getCount()) {
			
			Logger.log("pos >= SultGameStore.getInstance().getCount() >>> " + pos + " >= " + GameStore.getInstance().getCount());
			
			new Thread(reloadGames).start();
			
			super.toIntent(new MyGameView(), null);
			
		} else {
			
			sult = GameStore.getInstance().getGame(pos);
			
			super.setTitle(sult.getAppName());
			
			contentView = inflater.inflate(R.layout.same_view, container, false);
			
			initViews(contentView);
			
			initDatas(sult);
			
		}
		
		return contentView;
	}
	
	// 初始化视图
	private void initViews(View contentView) {
		
		sfList = (ListView) contentView.findViewById(R.id.sf_list);
		
		versionNameText = (TextView) contentView.findViewById(R.id.versionname_text);
		
		iconImg = (ImageView) contentView.findViewById(R.id.icon_img);
		
		startBtn = (Button) contentView.findViewById(R.id.start_btn);
		
		backupBtn = (Button) contentView.findViewById(R.id.backup_btn);
		
		startBtn.setOnClickListener(btnClick);
		
		backupBtn.setOnClickListener(btnClick);
		
		sfList.setOnScrollListener(onScrollListener);
		
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view, null);
		
		ImageView loadingImg = (ImageView) footerView.findViewById(R.id.loading_img);
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		
		loadingImg.startAnimation(anim);
		
	}
	
	protected void refreshList() {
		
		mzwGameBackupAdapter.setSaveFiles(contentList);
		
		mzwGameBackupAdapter.notifyDataSetChanged();
		
	}
	
	private void initDatas(SultGame sult) {
		
		versionNameText.setText("v" + sult.getAppVersionName());
		iconImg.setImageDrawable(sult.getIcon());
		
		mzwGameBackupAdapter = new BackupListAdapter(getActivity(), this);
		
		// Adding the footer before setAdapter and removing it right after makes the ListView wrap
		// the adapter with footer support, so the loading footer can be attached again once the
		// adapter is set.
		sfList.addFooterView(footerView);
		
		sfList.setAdapter(mzwGameBackupAdapter);
		
		sfList.removeFooterView(footerView);
		
		// The backup button is hidden when no local backup exists for this package;
		// onViewChangeListener shows it again.
		if (!DatabaseManager.existLocalBackupBean(sult.getPackageName())) {
			
			backupBtn.setVisibility(View.GONE);
		}
		
		// The first load shows a progress indicator; requestNextPage loads later pages without
		// one.
		startGetArchiveTask(true, 1);
		
	}
	
	
	private View.OnClickListener btnClick = new SameViewClickListener(this);
	
	private AbsListView.OnScrollListener onScrollListener = new SameScrollListener(this);
	
	/** 是否正在请求网络 */
	private boolean loadMore;
	
	private void startGetArchiveTask(boolean showProgress, int page) {
		
		// The call is dropped while a request is in flight; onFinish clears the flag.
		if (!loadMore) {
			
			loadMore = true;
			
			// Built once and reused, so the max id and count set by page 1 stay on every later
			// request; Integer.MAX_VALUE and -1 are what the first request carries. Only the page
			// number changes between requests.
			if (requestGameArchive == null) {
				
				requestGameArchive = new RequestGameArchiveParam();
				
				/** 页面类型 */
				requestGameArchive.setType(4);
				
				/***********************************************************************/
				/** 页码 */
				requestGameArchive.setPage(1);
				
				/***********************************************************************/
				/** 每页显示的条数 */
				requestGameArchive.setPageSize(20);
				
				/***********************************************************************/
				/** 总条数 */
				requestGameArchive.setCount(-1);
				
				/***********************************************************************/
				/** 最大存档id */
				requestGameArchive.setXbMaxId(Integer.MAX_VALUE);
				
				/***********************************************************************/
				/** 游戏包名 */
				requestGameArchive.setPackageName(sult.getPackageName());
				
			}
			
			requestGameArchive.setPage(page);
			
			ArchiveListTask task = new ArchiveListTask(getActivity());
			
			task.setShowProgress(showProgress);
			
			task.setCallback(this);
			
			task.execute(requestGameArchive);
			
		}
	}
	
	
	/**
	 * Example: after page 2 of 3, pageNo 2 differs from countPage 3, so page 3 may be asked for;
	 * once page 3 arrives the two match and paging stops.
	 */
	final boolean isMore() {
		
		return pageNo != countPage;
	}
	
	
	final void requestNextPage() {
		
		if (isMore()) {
			
			startGetArchiveTask(false, pageNo + 1);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The adapter is still null when onCreateView took the out-of-range branch and never
		// reached initDatas.
		if (mzwGameBackupAdapter != null) {
			
			mzwGameBackupAdapter.unregisterDownloadListener();
		}
	}
	
	@Override
	public void onViewChangeListener() {
		
		backupBtn.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		MobclickAgent.onPageStart(SameView.class.getSimpleName());
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPageEnd(SameView.class.getSimpleName());
	}
	
	@Override
	public void onFinish(DaoPager<SaveFile> result) {
		
		// The flag is cleared first, so an empty reply does not block later requests. A null or
		// empty result only refreshes the list and leaves the paging state untouched.
		loadMore = false;
		
		this.sfList.removeFooterView(footerView);
		
		// 异常处理
		if (null == result || result.getResult() == null || result.getResult().isEmpty()) {
			
			this.refreshList();
			
		} else {
			
			pageNo = result.getPageNo();
			
			countPage = result.getCountPage();
			
			// The first item of page 1 supplies the max id, and the reported total count is stored
			// as well; both go out with every later page request.
			if (pageNo == 1) {
				
				SaveFile sf = result.getResult().get(0);
				
				requestGameArchive.setXbMaxId(sf.getId());
				
				requestGameArchive.setCount(result.getCount());
				
			}
			
			contentList.addAll(result.getResult());
			
			this.refreshList();
			
		}
		
	}
	
}
