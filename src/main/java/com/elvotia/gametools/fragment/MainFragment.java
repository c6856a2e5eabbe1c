/*
 * Hosts the bottom tab bar and swaps the four tab fragments into the main frame when a tab is
 * selected. The tab fragments are created once in onCreate and reused, so they keep their field
 * state across switches. A search link in the launch or new intent is handed to HotTabRunnable
 * instead of opening the default tab. Back presses go to the current fragment first; after that,
 * with an empty back stack, the user must press twice within 2000 ms to exit.
 */
package com.elvotia.gametools.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.Extras;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.view.BaseFragmentActivity;

/**
 * 首页
 */
public class MainFragment extends BaseFragmentActivity implements TabCallbacks, FragmentHost{
	private GeneralFragment currentFragment;
	public MyGameView myGameView;
	BottomFragment bottomFragment;
	public HotView hotView;
	private BackupView backupView;
	public ManagerView managerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// One instance per tab for the life of the activity; switching tabs replaces the fragment
		// but keeps the instance.
		myGameView = new MyGameView();
		hotView = new HotView();
		backupView = new BackupView();
		managerView = new ManagerView();
		bottomFragment = (BottomFragment)getSupportFragmentManager().findFragmentById(R.id.bottom_fragment);
		// When the intent was a search link, the posted runnable handles the screen, so the
		// default tab is skipped.
		if(!handleIntent(getIntent())){
			bottomFragment.selectTab(R.id.fragment_bottom_mygame);
		}
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only handles the link; getIntent() is not updated here.
		handleIntent(intent);
	}

	private boolean handleIntent(Intent intent){
		if(intent != null){
			return handleSearchIntent(intent);
		}
		return false;
	}

	private boolean handleSearchIntent(Intent intent){
		try {
			Uri data = intent.getData();
			if(data != null){
				String scheme = data.getScheme();
				String host = data.getHost();
				// Only a URI whose scheme and host both match counts as a search link; a URI
				// without a host makes host.equals throw, which is caught below and returns false.
				if(scheme.equals("mzw") && host.equals("gsvsearch")){
					String key = data.getQueryParameter(Extras.SEARCH_KEY);
					Bundle bundle = new Bundle();
					bundle.putString(Extras.SEARCH_KEY, key);
					// Posted to the handler so it runs after the current callback, such as
					// onCreate, has finished.
					handler.post(new HotTabRunnable(this, bundle));
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears the whole back stack, then shows a new SearchView with the key from the bundle in the
	 * main frame; the transaction is not added to the back stack.
	 */
	void showSearchResult(Bundle bundle){
		SearchView searchView = new SearchView();
		String key = bundle.getString(Extras.SEARCH_KEY);
		searchView.setBundle(key);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_detail_FrameLayout, searchView);
		transaction.commit();
	}

	@Override
	public void setRootView() {

	}

	@Override
	public void onTabSelected(int tabId) {
		switch (tabId) {
		case R.id.fragment_bottom_mygame: //我的游戏
			currentFragment = myGameView;
			UmengStatistics.onEvent(getApplicationContext(),"我的游戏");
			break;
		case R.id.fragment_bottom_hot: //热门修改
			currentFragment = hotView;
			UmengStatistics.onEvent(getApplicationContext(),"热门修改");
			break;
		case R.id.fragment_bottom_backup: //备份存档
			currentFragment = backupView;
			UmengStatistics.onEvent(getApplicationContext(),"备份存档");
			break;
		case R.id.fragment_bottom_manage: //存档管理
			currentFragment = managerView;
			UmengStatistics.onEvent(getApplicationContext(),"存档管理");
			break;
		default:
			break;
		}
		// For an unknown tab id, currentFragment keeps its previous value, so that fragment is
		// placed in the frame again.
		if (currentFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//清除回退栈
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.main_detail_FrameLayout, currentFragment);
			transaction.commit();
		}
	}
	
	@Override
	public void onTabReselected(int tabId) {
	}

	@Override
	public void showTab(int tabId) {
		bottomFragment.selectTab(tabId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Message 1 is sent by confirmExit with a 2000 ms delay and closes the exit window.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//处理退出程序
			case 1:
				exitPressed = false;
				break;
			default:
				break;
			}
		}
	};

	boolean exitPressed;

	/**
	 * Example: first back press at 0 ms sets the flag and shows the toast; a second press at 1500
	 * ms finishes the activity; a press at 2500 ms starts over.
	 */
	public void confirmExit(){
		if(!exitPressed){
			exitPressed = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(1, 2000);
		}
		else{
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//交给当前fragment处理再处理
		if(currentFragment != null){
			// A false return means the fragment consumed the key, so the activity stops here.
			if(!currentFragment.onKeyDown(keyCode, event)){//返回false表示当前fragment不交给父类处理
				return false;
			}
			//交给父类处理的按键按下事件
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Exit is confirmed only when nothing is on the back stack; otherwise super
				// handles the key and the back stack is popped.
				if(getSupportFragmentManager().getBackStackEntryCount() == 0){
					confirmExit();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
