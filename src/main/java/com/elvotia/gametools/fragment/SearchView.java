/*
 * Searches archives by keyword and keeps a search history. The history is read from the database
 * on creation, de-duplicated, shown in its own list and extended with each new keyword; a keyword
 * passed in the fragment's bundle is searched at once. doSearch records the keyword and asks
 * ArchiveListTask for page 1. onFinish swaps the history list for the result list and appends each
 * returned page. A loadMore flag lets one request run at a time, and requestNextPage pages on with
 * the stored keyword while pageNo differs from countPage.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.comm.ArchiveDateFormatter;
import com.elvotia.gametools.comm.ArchiveListTask;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.db.SearchHistory;
import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.http.request.SearchRequest;
import com.elvotia.gametools.view.adapter.SearchHistoryAdapter;
import com.elvotia.gametools.view.adapter.SearchResultAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * <strong>搜索</strong> <br/>
 * <ol>
 * <li>1.记录搜索历史
 * <li>2.输入监听
 * <li>3.搜索
 * <li>4.点击事件监听
 * <li>5.滚动监听
 * </ol>
 * 
 */
public class SearchView extends GeneralFragment implements ArchiveDateFormatter<DaoPager<SaveFile>> {
	
	
	private static final long serialVersionUID = 1L;
	
	private int pageNo = 1, countPage;
	
	List<SearchHistory> historyList;
	
	ListView searchList, searchHistoryList;
	
	SearchHistoryAdapter searchHistoryAdapter;
	SearchResultAdapter searchResultAdapter;
	
	/** 真实内容列表 */
	private List<SaveFile> contentList = new ArrayList<SaveFile>();
	
	private View historyFooter;
	View moreFooter;
	
	/**
	 * search() overwrites this with the edit text before checking it, so a blank entry still
	 * replaces the stored keyword.
	 */
	String searchContent;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(container);
		
		super.setTitleVisibility(View.GONE);
		
		super.searchEditVisibility(View.VISIBLE);
		
		super.setRightBtnVisibility(View.VISIBLE);
		
		super.setLeftBtnVisibility(View.VISIBLE);
		
		super.setRightBtnBackgroud(R.drawable.btn_search);
		
		super.setLeftBtnBackgroud(R.drawable.btn_back);
		
		super.setTitleBtnRight(clickListener);
		
		super.setTitleBtnLeft(clickListener);
		
		super.setEditListener(actionListener);
		
		super.setSearchEditText("");
		
		super.setEditTextChangedListener(textListener);
		
		View contentView = inflater.inflate(R.layout.search_view, container, false);
		
		initViews(contentView, inflater);
		
		initDatas();
		
		Object[] objs = this.getBundle();
		
		// A first bundle object, if present, is taken as a keyword to search at once; otherwise
		// the edit box gets focus.
		if (objs != null && objs.length > 0) {
			
			String searchText = (String) objs[0];
			
			searchByThird(searchText);
			
		} else {
			
			super.setEditFocus(getActivity());
		}
		
		return contentView;
	}
	
	private void searchByThird(String searchText) {
		
		// Blank keywords are skipped: "  " trims to empty and leaves the edit text and results
		// unchanged.
		if (!TextUtils.isEmpty(searchText) && !"".equals(searchText.trim())) {
			
			super.setSearchEditText(searchText);
			
			doSearch(searchText);
			
		}
		
	}
	
	final void doSearch(String searchContent) {
		
		// The keyword that requestNextPage pages with.
		this.searchContent = searchContent;
		
		SearchHistory searchHistory = new SearchHistory();
		
		searchHistory.setSearchContent(searchContent);
		
		// contains relies on SearchHistory's equals, so a repeated keyword is neither listed twice
		// nor stored again, while the search itself still runs.
		if (!historyList.contains(searchHistory)) {
			
			this.historyList.add(searchHistory);
			
			searchHistoryAdapter.notifyDataSetChanged();
			
			try {
				
				// A failed insert is only printed; the keyword stays in the in-memory list for
				// this session.
				DatabaseManager.getHelper().getSearchHistoryDao().create(searchHistory);
				
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
		}
		
		searchArchive(searchContent);
		
		super.hideSoftInput(getActivity());
		
	}
	
	private void searchArchive(String searchContent) {
		
		// Cleared so the next non-empty result starts a new list instead of appending to the
		// previous keyword's results.
		this.contentList = null;
		
		startGetArchiveTask(searchContent, 1);
		
	}
	
	private void startGetArchiveTask(String searchContent, int page) {
		
		// An empty keyword or a request already in flight drops the call; loadMore is cleared
		// again in onFinish.
		if (!TextUtils.isEmpty(searchContent) && !loadMore) {
			
			loadMore = true;
			
			SearchRequest request = new SearchRequest();
			
			// 页面类型
			request.setType(3);
			
			// 页码
			request.setPage(page);
			
			// 每页显示的条数
			request.setPageSize(20);
			
			// 搜索关键字
			request.setKeyWord(searchContent);
			
			ArchiveListTask task = new ArchiveListTask(getActivity());
			
			task.setShowProgress(false);
			
			task.setCallback(this);
			
			task.execute(request);
			
		}
	}
	
	final boolean isMore() {
		
		// Example: with countPage 5, pages keep coming until a result reports pageNo 5.
		return pageNo != countPage;
	}
	
	final void requestNextPage() {
		
		if (isMore()) {
			
			startGetArchiveTask(searchContent, pageNo + 1);
		}
	}
	
	final void search() {
		
		this.searchContent = super.getSearchEditText();
		
		if (!TextUtils.isEmpty(searchContent) && !"".equals(searchContent.trim())) {
			
			doSearch(searchContent);
		}
		
	}
	
	
	private TextView.OnEditorActionListener actionListener = new EditorActionListener(this);
	
	private void initViews(View contentView, LayoutInflater inflater) {
		
		this.searchList = (ListView) contentView.findViewById(R.id.search_list);
		
		this.searchList.setOnScrollListener(onScrollListener);
		
		// Loading footer, added here before initDatas calls setAdapter; onFinish removes it once a
		// reply arrives.
		this.moreFooter = inflater.inflate(R.layout.list_footer_view, null);
		
		this.searchList.addFooterView(moreFooter);
		
		ImageView loadingImg = (ImageView) moreFooter.findViewById(R.id.loading_img);
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		
		loadingImg.startAnimation(anim);
		
		this.searchHistoryList = (ListView) contentView.findViewById(R.id.search_history_list);
		
		this.historyFooter = inflater.inflate(R.layout.history_bottom, null);
		
		this.searchHistoryList.addFooterView(historyFooter);
		
		this.historyFooter.setOnClickListener(footViewClick);
		
		this.searchHistoryList.setOnItemClickListener(historyItemClick);
		
	}
	
	private void initDatas() {
		
		try {
			
			historyList = DatabaseManager.getHelper().getSearchHistoryDao().queryForAll();
			
			// The LinkedHashSet keeps the first copy of each entry that is equal under
			// SearchHistory's equals and hashCode, in the stored order; the list is then refilled
			// from it.
			LinkedHashSet<SearchHistory> historyHashSet = new LinkedHashSet<SearchHistory>(historyList);
			
			historyList.clear();
			
			historyList.addAll(historyHashSet);
			
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
		searchHistoryAdapter = new SearchHistoryAdapter(getActivity(), historyList);
		
		searchHistoryList.setAdapter(searchHistoryAdapter);
		
		searchResultAdapter = new SearchResultAdapter(getActivity());
		
		searchList.setAdapter(searchResultAdapter);
		
		// The result adapter starts on the empty initial list.
		searchResultAdapter.setSaveFiles(contentList);
		
		searchResultAdapter.notifyDataSetChanged();
		
	}
	
	private AdapterView.OnItemClickListener historyItemClick = new HistoryItemClickListener(this);
	
	private AbsListView.OnScrollListener onScrollListener = new SearchScrollListener(this);
	
	private View.OnClickListener clickListener = new SearchViewClickListener(this);
	
	private View.OnClickListener footViewClick = new FootViewClickListener(this);
	
	@Override
	public void onDestroy() {
		
		// Soft input is hidden before super.onDestroy runs; the result adapter is released after
		// it.
		super.hideSoftInput(getActivity());
		
		super.onDestroy();
		
		searchResultAdapter.release();
		
	}
	
	protected void refreshList() {
		
		searchResultAdapter.setSaveFiles(contentList);
		
		searchResultAdapter.notifyDataSetChanged();
		
	}
	
	
	private TextWatcher textListener = new TextChangeListener(this);
	
	/** 是否正在请求网络 */
	private boolean loadMore;
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		MobclickAgent.onPageStart(SearchView.class.getSimpleName());
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPageEnd(SearchView.class.getSimpleName());
	}
	
	@Override
	public void onFinish(DaoPager<SaveFile> result) {
		
		loadMore = false;
		
		this.searchList.removeFooterView(moreFooter);
		
		// Any reply, even an empty one, replaces the history list with the result list and moves
		// focus to it.
		this.searchList.setVisibility(View.VISIBLE);
		this.searchHistoryList.setVisibility(View.GONE);
		
		this.searchList.requestFocus();
		
		// 异常处理
		if (null == result || result.getResult() == null || result.getResult().isEmpty()) {
			
			// Null or empty results keep pageNo and countPage from the last non-empty page.
			this.refreshList();
			
		} else {
			
			pageNo = result.getPageNo();
			
			countPage = result.getCountPage();
			
			// Null after searchArchive, so the first page of a new search creates the list and
			// later pages append to it.
			if (this.contentList == null) {
				
				this.contentList = new ArrayList<SaveFile>();
			}
			
			contentList.addAll(result.getResult());
			
			this.refreshList();
			
		}
		
	}
	
}
