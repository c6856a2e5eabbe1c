/*
 * Lists the user's games from the shared GameStore singleton in a pull-to-refresh list and shows
 * an empty hint when the store has none. The fragment registers with the store in onCreateView and
 * unregisters in onDestroyView. Between those calls, onFinish updates the count, the list and the
 * empty layout after each store load. The title bar's right button toggles a popup menu, and
 * helper listeners use doClickUserInfo, showMenu and checkUpdate. onResume starts a refresh
 * whenever the store is empty.
 */
package com.elvotia.gametools.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.store.GameStore;
import com.elvotia.gametools.store.StoreListener;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.view.LoginActivity;
import com.elvotia.gametools.view.LoadingDialog;
import com.elvotia.gametools.view.UserCenterActivity;
import com.elvotia.gametools.view.adapter.GameListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.kymjs.aframe.utils.DensityUtils;

public class MyGameView extends GeneralFragment implements StoreListener {

	private static final long serialVersionUID = 1L;
	private PullToRefreshListView appList;
	private GameListAdapter appListAdapter;
	private RelativeLayout nullLayout;
	private LinearLayout nullHintLayout;
	private TextView sfCountText;
	private LoadingDialog loadingDialog;
	/**
	 * Shared singleton; this fragment listens to it only between onCreateView and onDestroyView.
	 */
	GameStore sultStore;
	private ListView actualListView;
	FragmentHost listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentHost, or this cast throws.
		listener = ((FragmentHost)activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_game, container, false);
		super.onCreateView(container);
		super.setTitle(R.string.app_name);
		initViews(view);
		initMenu(inflater);
		// Must run after initViews and initMenu, since it uses the list, the empty layouts and
		// loadingDialog.
		initDatas();
		return view;
	}


	private void initDatas(){
		appList.setOnRefreshListener(new GameListRefreshListener(this));
		appList.setOnLastItemVisibleListener(new GameListLastItemListener(this));
		sultStore = GameStore.getInstance();
		sultStore.addListener(this);
		appListAdapter = new GameListAdapter(this.getActivity());
		// While the store is loading, a dialog that cannot be dismissed is shown and load is
		// called; otherwise an empty store shows the empty layout at once.
		if(sultStore.isLoading()){
			try {
				loadingDialog.show();
				loadingDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sultStore.load();
		}
		else if(sultStore.getCount() == 0){
			nullLayout.setVisibility(View.VISIBLE);
			nullHintLayout.setVisibility(View.VISIBLE);
			appList.setVisibility(View.GONE);
		}
		// The adapter is set in all cases; onFinish later calls notifyDataSetChanged on it.
		actualListView.setAdapter(appListAdapter);
		// Concatenated to a String because setText(int) would treat the count as a resource id.
		sfCountText.setText(sultStore.getCount()+"");
	}

	/**
	 * Calls the list's onRefreshing(false) by reflection to show the refreshing state without a
	 * pull gesture, then shows the dialog. getDeclaredMethod searches only the runtime class of
	 * appList, not its superclasses; when the call fails, the exception is printed and no dialog
	 * is shown.
	 */
	final void refreshAppList(){
		try {
			Method method = appList.getClass().getDeclaredMethod("onRefreshing", boolean.class);
			if(method!=null){
				method.setAccessible(true);
				method.invoke(appList, false);
				loadingDialog.show();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews(View view){
		appList = (PullToRefreshListView) view.findViewById(R.id.app_list);
		sfCountText = (TextView)view.findViewById(R.id.sf_count_text);
		nullLayout = (RelativeLayout)view.findViewById(R.id.null_layout);
		nullHintLayout = (LinearLayout)view.findViewById(R.id.null_hint_layout);
		TextView nullHintText = ((TextView)view.findViewById(R.id.null_hint_text));
		nullHintText.setText(R.string.to_hot_game_hint);
		nullLayout.setOnClickListener(new EmptyLayoutClickListener(this));
		// The inner ListView gets the item click listener here and the adapter in initDatas.
		actualListView = appList.getRefreshableView();
		actualListView.setOnItemClickListener(itemClick);
		loadingDialog = new LoadingDialog(this.getActivity());
		// Starts with the list visible; initDatas and onFinish switch to the empty layout when the
		// store has no games.
		nullLayout.setVisibility(View.GONE);
		nullHintLayout.setVisibility(View.GONE);
		appList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		Logger.log("MyGameView 数据加载完成！"+sultStore.getCount());
		// Ends the pull-to-refresh spinner, whether the load was started by a pull or by
		// refreshAppList.
		appList.onRefreshComplete();
		try {
			// Wrapped in try because the dialog may never have been shown or its window may be
			// gone.
			loadingDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int count = sultStore.getCount();
		sfCountText.setText(count+"");
		// Example: a count of 3 shows the list and redraws it; a count of 0 hides the list and
		// shows the empty hint.
		if (count > 0) {
			nullLayout.setVisibility(View.GONE);
			nullHintLayout.setVisibility(View.GONE);
			appList.setVisibility(View.VISIBLE);
			appListAdapter.notifyDataSetChanged();
		}
		else{
			nullLayout.setVisibility(View.VISIBLE);
			nullHintLayout.setVisibility(View.VISIBLE);
			appList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGameView");
		// Each resume with an empty store starts another refresh.
		if(sultStore.getCount()<= 0){
			refreshAppList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyGameView");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图在onCreateView中注册监听
		sultStore.removeListener(this);
	}

	private View.OnClickListener menuHandle = new MenuClickListener(this);

	private AdapterView.OnItemClickListener itemClick = new GameItemClickListener(this);

	/**
	 * Logged-in users go to the user center; others go to the login screen with a fixed enter_way
	 * extra.
	 */
	final void doClickUserInfo(){
		if(AccountManager.isLoggedIn()){
			Intent intent = new Intent(MyGameView.this.getActivity(), UserCenterActivity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(MyGameView.this.getActivity(), LoginActivity.class);
			intent.putExtra("enter_way", 57345);
			startActivity(intent);
		}
	}

	private View menuLayout;
	private PopupWindow mMenuPopup;

	private void initMenu(LayoutInflater inflater){
		menuLayout = inflater.inflate(R.layout.menu, null);
		menuLayout.findViewById(R.id.home_update_menu_layout)
		.setOnClickListener(menuHandle);
		menuLayout.findViewById(R.id.home_feedback_menu_layout)
		.setOnClickListener(menuHandle);
		menuLayout.findViewById(R.id.home_about_menu_layout)
		.setOnClickListener(menuHandle);
		menuLayout.findViewById(R.id.home_user_menu_layout)
		.setOnClickListener(menuHandle);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnBackgroud(R.drawable.selector_more);
		setTitleBtnRight(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap of the title button flips the popup between showing and dismissed.
				showMenu(!isShowMenu(), v);
			}
		});
		// The popup is 180 dp wide and focusable; a background drawable is set so that touches
		// outside the popup can dismiss it.
		mMenuPopup = new PopupWindow(menuLayout,
				DensityUtils.dip2px(this.getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		mMenuPopup.setOutsideTouchable(true);
	}

	final boolean isShowMenu(){
		return mMenuPopup.isShowing();
	}

	final void showMenu(boolean isShow, View anchor){
		if (isShow) {
			// Shifted 155 dp left and 16 dp down from the anchor; at density 2 that is 310 px left
			// and 32 px down.
			mMenuPopup.showAsDropDown(anchor,
					-DensityUtils.dip2px(getActivity(), 155),
					DensityUtils.dip2px(getActivity(), 16));
		} else {
			mMenuPopup.dismiss();
		}
	}

	final void checkUpdate(){
		// No download listener is set, checks may use any network, and the automatic dialog is
		// off, so UpdateCheckListener handles the result.
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		//手动更新
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		UmengUpdateAgent.update(this.getActivity());
	}

}
