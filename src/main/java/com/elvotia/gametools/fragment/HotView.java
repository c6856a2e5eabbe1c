/*
 * Shows a paged list of popular archive saves: startGetArchiveTask runs an ArchiveListTask, and
 * each page comes back through onFinish. onFinish appends the page to contentList and pushes the
 * whole list to the adapter. The loadMore flag allows only one request in flight at a time. pageNo
 * and countPage are copied from each page that arrives, and isMore and requestNextPage use them to
 * decide the next request. The scroll listener and the search button listener are helper objects
 * that receive this fragment.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.comm.ArchiveDateFormatter;
import com.elvotia.gametools.comm.ArchiveListTask;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.RequestArchiveParam;
import com.elvotia.gametools.view.adapter.HotBackupAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotView extends GeneralFragment implements ArchiveDateFormatter<DaoPager<SaveFile>> {
	HotBackupAdapter mzwBackupAdapter;
	ListView backupList;
	/**
	 * True while a request is running; startGetArchiveTask returns early when it is set, and
	 * onFinish clears it, so a second request is dropped rather than queued.
	 */
	private boolean loadMore;
	/**
	 * The last page number received, starting at 1; countPage stays 0 until the first non-empty
	 * page arrives.
	 */
	private int pageNo = 1;
	private int countPage;
	/**
	 * Holds every page loaded so far, in arrival order; it belongs to the fragment instance, so it
	 * outlives each recreated view.
	 */
	private List<SaveFile> contentList = new ArrayList<SaveFile>();
	private boolean init;
	View footerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(container);
		super.setTitle(R.string.hot_archive);
		super.setRightBtnVisibility(View.VISIBLE);
		super.setRightBtnBackgroud(R.drawable.btn_search);
		super.setTitleBtnRight(clickListener);
		View view = inflater.inflate(R.layout.hot, container, false);
		initView(view, inflater);
		initData();
		return view;
	}

	public void initView(View view, LayoutInflater inflater) {
		backupList = (ListView) view.findViewById(R.id.backup_list);
		backupList.setOnScrollListener(onScrollListener);
		footerView = inflater.inflate(R.layout.list_footer_view, null);
		Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate);
		ImageView loadImg = ((ImageView) footerView.findViewById(R.id.loading_img));
		loadImg.startAnimation(anim);
	}

	public void initData() {
		// Loads page 1 only on the first call or while nothing has loaded yet, so a recreated view
		// reuses the loaded rows instead of fetching again.
		if (!init || contentList.isEmpty()) {
			startGetArchiveTask(true, 1);
		}
		init = true;
		// initData runs on every view creation, so the previous adapter drops its download
		// listener before a new one replaces it.
		if (mzwBackupAdapter != null) {
			mzwBackupAdapter.unregisterDownloadListener();
		}
		mzwBackupAdapter = new HotBackupAdapter(this.getActivity());
		// 必须在setadapter之前addFooterView
		backupList.addFooterView(footerView);
		backupList.setAdapter(mzwBackupAdapter);
		// The footer only needs to be present while setAdapter runs; it is removed at once so the
		// spinner stays hidden.
		backupList.removeFooterView(footerView);
		refreshList();
	}

	/**
	 * The pageNo parameter shadows the field; the field changes only when onFinish receives a
	 * non-empty page.
	 */
	private void startGetArchiveTask(boolean refresh, int pageNo) {
		if (loadMore) {
			return;
		}
		loadMore = true;
		RequestArchiveParam param = new RequestArchiveParam();
		param.setType(2);
		param.setPage(pageNo);
		final ArchiveListTask task = new ArchiveListTask(this.getActivity());
		task.setRefresh(refresh);
		task.setCallback(this);
		task.execute(param);
	}

	/**
	 * Example: pageNo 3 and countPage 5 gives true; once pageNo reaches 5 it gives false.
	 */
	final boolean isMore() {
		return this.pageNo != this.countPage;
	}

	/**
	 * Asks for the page after the last one received, e.g. 3 after page 2; repeated calls during a
	 * request are dropped by loadMore.
	 */
	final void requestNextPage() {
		if (isMore()) {
			startGetArchiveTask(false, this.pageNo + 1);
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new HotListScrollListener(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		mzwBackupAdapter.unregisterDownloadListener();
	}

	private View.OnClickListener clickListener = new SearchBtnClickListener(this);

	@Override
	public void onFinish(DaoPager<SaveFile> archiveList) {
		// Cleared before the empty check so that a failed or empty response still allows the next
		// request.
		loadMore = false;
		this.backupList.removeFooterView(footerView);
		// A null or empty page leaves contentList, pageNo and countPage unchanged and only redraws
		// the list.
		if (archiveList == null || archiveList.getResult() == null || archiveList.getResult().isEmpty()) {
			refreshList();
			return;
		}
		pageNo = archiveList.getPageNo();
		countPage = archiveList.getCountPage();
		// Pages are appended; the refresh flag is only passed to the task, so nothing here clears
		// earlier rows.
		contentList.addAll(archiveList.getResult());
		refreshList();
	}


	protected void refreshList() {
		// Hands the adapter the same list object on each call, followed by a redraw.
		mzwBackupAdapter.setData(contentList);
		mzwBackupAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so that page time is recorded for this screen.
		MobclickAgent.onPageStart("HotView");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotView");
	}
}
