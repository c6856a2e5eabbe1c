/*
 * Manages the user's archives on two ViewPager pages: page 0 is MyArchive and page 1 is
 * ShareArchive. The title bar's right button drives an edit mode on the current page.
 * enterEditStatus locks the pager and tab labels, switches the title buttons and calls doEdit.
 * exitEditStatus undoes each of these steps and calls quitEdit. Both pages report back through
 * EditStatusListener, and the back key leaves edit mode before the activity sees it.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.view.AViewPager;
import com.elvotia.gametools.view.MyArchive;
import com.elvotia.gametools.view.ShareArchive;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.kymjs.aframe.utils.DensityUtils;

public class ManagerView extends GeneralFragment implements View.OnClickListener, EditStatusListener {

	/**
	 * ViewPager
	 */
	private AViewPager mPager;
	/**
	 * 当前标签
	 */
	ImageView cursor;
	/**
	 * 标签
	 */
	TextView myArchive, shareArchive;

	/**
	 * Width of the tab cursor in pixels, half the screen width; e.g. a 1080 px screen gives 540.
	 */
	int offset = 0;

	/**
	 * 页面集合
	 */
	private ArrayList fragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The GeneralFragment overload that prepares the title bar for this container.
		onCreateView(container);
		setTitle(R.string.content_manage);

		View view = inflater.inflate(R.layout.archive_manage, container, false);
		mPager = (AViewPager)view.findViewById(R.id.view_pager);
		cursor = ((ImageView)view.findViewById(R.id.cursor));
		myArchive = ((TextView)view.findViewById(R.id.my_archive));
		myArchive.setOnClickListener(this);
		shareArchive = ((TextView)view.findViewById(R.id.share_archive));
		shareArchive.setOnClickListener(this);

		super.setLeftBtnVisibility(View.GONE);
		super.setRightBtnVisibility(View.VISIBLE);
		super.setRightBtnBackgroud((R.drawable.btn_delete));
		super.setTitleBtnRight(mRightBtnListener);
		initViewPager();
		return view;
	}

	private void initViewPager(){
		// 游标宽度为屏幕宽度的一半
		offset = DensityUtils.getScreenW(getActivity())/2;
		ViewGroup.LayoutParams cursorParams = cursor.getLayoutParams();
		cursorParams.width = offset;
		cursor.setLayoutParams(cursorParams);

		// Pages are built once per fragment instance and reused when the view is recreated.
		if(fragments == null){
			fragments = new ArrayList();
			// 新建Fragment
			MyArchive myArchiveFragment = new MyArchive();
			myArchiveFragment.setEditStatusListener(this);
			// 添加到集合
			fragments.add(myArchiveFragment);
			// 新建Fragment
			ShareArchive shareArchiveFragment = new ShareArchive();
			shareArchiveFragment.setEditStatusListener(this);
			// 添加到集合
			fragments.add(shareArchiveFragment);
		}

		// 设置ViewPager的适配器
		mPager.setAdapter(new ArchivePagerAdapter(this, getChildFragmentManager(), fragments));
		// 注册ViewPager的Listener
		mPager.setOnPageChangeListener(new TabPageChangeListener(this));
		// 设置从第一页开始
		mPager.setCurrentItem(0);
	}

	/**
	 * Does nothing unless the current page is editing.
	 */
	final void doReturnAction(){
		ArchiveEditable editable = getCurArchiveEdit();
		if(editable.isEditing()){
			exitEditStatus(editable);
		}
	}

	/**
	 * The first press enters edit mode. While editing, the same listener runs selectAll.
	 * Pages with selectable false ignore it.
	 */
	final void doFunctionAction(){
		ArchiveEditable editable = getCurArchiveEdit();
		if(editable.selectable()){
			if(!editable.isEditing()){
				this.enterEditStatus(editable);
			}
			else{
				editable.selectAll();
			}
		}
	}

	private View.OnClickListener mExitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			exit();
		}
	};

	private View.OnClickListener mRightBtnListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			doFunctionAction();
		}
	};

	/**
	 * The current pager index selects the page, and each page must implement ArchiveEditable or
	 * the cast fails.
	 */
	public ArchiveEditable getCurArchiveEdit(){
		return (ArchiveEditable)fragments.get(mPager.getCurrentItem());
	}

	//进入编辑状态
	public void enterEditStatus(ArchiveEditable editable){
		setTitle(R.string.delete);
		setRightBtnVisibility(View.GONE);
		setTitleRightText(R.string.select_all, mRightBtnListener);
		setTitleLeftText(R.string.exit_edit, mExitListener);
		// Swiping and label clicks are disabled so the current page cannot change while editing,
		// and getCurArchiveEdit keeps returning the page being edited.
		mPager.setHorizontalScrollEnabled(false);
		myArchive.setOnClickListener(null);
		shareArchive.setOnClickListener(null);
		editable.doEdit();
	}

	//退出编辑状态
	public void exitEditStatus(ArchiveEditable editable){
		setTitle(R.string.content_manage);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnBackgroud(R.drawable.btn_delete);
		// The icon button and its listener come back, and the text buttons from edit mode are
		// hidden.
		setTitleBtnRight(mRightBtnListener);
		setTitleRightVisibility(View.GONE);
		setTitleLeftVisibility(View.GONE);
		mPager.setHorizontalScrollEnabled(true);
		myArchive.setOnClickListener(this);
		shareArchive.setOnClickListener(this);
		// The page's own edit state is cleared last, after the title bar and pager are restored.
		editable.quitEdit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, back only leaves edit mode and returns false, which tells MainFragment
		// the key was consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(getCurArchiveEdit().isEditing()){
				doReturnAction();
				return false;
			}
		}
		// True lets MainFragment continue with its own back handling.
		return true;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(R.id.my_archive == viewId) {
			mPager.setCurrentItem(0);
		}
		else if(R.id.share_archive == viewId) {
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void exit(){
		exitEditStatus(getCurArchiveEdit());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The tab is added again later: support-v4 would keep the child FragmentManager of this
		// destroyed instance, which has no activity, and the pages could not be created again.
		try {
			Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childManager.setAccessible(true);
			childManager.set(this, null);
		} catch (Exception e) {
			// A failed reflection is rethrown, so the app stops instead of keeping a child manager
			// that could not rebuild the pages.
			throw new IllegalStateException(e);
		}
	}

	final int getColor(int color){
		return this.getResources().getColor(color);
	}

}
