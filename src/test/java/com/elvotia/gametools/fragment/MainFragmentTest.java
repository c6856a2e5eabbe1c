package com.elvotia.gametools.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.store.GameStore;
import com.elvotia.gametools.view.AboutActivity;
import com.elvotia.gametools.view.DeclareActivity;
import com.elvotia.gametools.view.LoginActivity;
import com.elvotia.gametools.view.RecoveryDialog;
import com.elvotia.gametools.view.UserCenterActivity;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class MainFragmentTest extends AppTestCase {

	private MainFragment a;
	private Map<?, ?> token;

	private String post(String path, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes("UTF-8"));
		}
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Uploads and shares an archive as the app's ArchiveUploader does. */
	private void upload(String pkg, String title, int n) throws Exception {
		if (token == null) {
			token = (Map<?, ?>) new Gson().fromJson(post("/user/registerUser.action", "application/json",
					"{\"username\":\"u@x.cn\",\"password\":\"p\"}"), Map.class).get("oauthAccessToken");
		}
		for (int i = 0; i < n; i++) {
			String json = String.format("{\"uid\":\"%s\",\"token\":\"%s\",\"mark\":\"%s\",\"saveGameBean\":{\"packageName\":\"%s\","
					+ "\"gameName\":\"G\",\"descrip\":\"d\",\"title\":\"%s%d\",\"version\":\"1.0\",\"ifShare\":true}}",
					token.get("uid"), token.get("token"), token.get("mark"), pkg, title, i);
			post("/gameBackup/uploadGameBackup.action", "multipart/form-data; boundary=B",
					"--B\r\nContent-Disposition: form-data; name=\"upload_data\"\r\n\r\n" + json
					+ "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.gsv\"\r\n\r\nD\r\n--B--\r\n");
		}
	}

	/** A game installed with its launcher activity. */
	private static void game(String pkg, String label) {
		installGame(pkg, 3, label);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(c, f);
	}

	/** Starts the app as a new process would, with the server data and games in place. */
	private MainFragment start(Intent intent) throws Exception {
		for (java.lang.reflect.Field f : new java.lang.reflect.Field[] {GameStore.class.getDeclaredField("instance"),
				DatabaseManager.class.getDeclaredField("helper")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		RuntimeEnvironment.getApplication().onCreate();
		a = Robolectric.buildActivity(MainFragment.class, intent).setup().get();
		waitFor(() -> !GameStore.getInstance().isLoading());
		return a;
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) v(id);
	}

	private void click(int id) {
		v(id).performClick();
		idle();
	}

	private void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Drags the list up to its end; releasing it stops the scroll. */
	private static void scrollToEnd(AbsListView l) {
		l.setSelection(l.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 250; y >= 100; y -= 50) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
	}

	private int color(int id) {
		return ((TextView) v(id)).getCurrentTextColor();
	}

	@Test
	public void startTabsAndBack() throws Exception {
		start(null);
		assertEquals("游戏存档", text(R.id.main_title_TextView));
		assertEquals("0", text(R.id.sf_count_text));
		assertEquals(View.VISIBLE, v(R.id.null_hint_layout).getVisibility());
		int on = a.getResources().getColor(R.color.c_fb7030);
		assertEquals(on, color(R.id.same_text));
		click(R.id.fragment_bottom_hot);
		assertEquals("热门存档", text(R.id.main_title_TextView));
		assertEquals(on, color(R.id.hot_text));
		assertNotEquals(on, color(R.id.same_text));
		click(R.id.fragment_bottom_backup);
		assertEquals(on, color(R.id.backup_text));
		assertNull(v(R.id.backup_list));
		click(R.id.fragment_bottom_manage);
		assertEquals(on, color(R.id.content_text));
		click(R.id.fragment_bottom_mygame);
		assertNotNull(v(R.id.app_list));
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		back();
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myGamesRefreshAndEmptyHint() throws Exception {
		game("com.g.one", "One");
		game("com.g.two", "Two");
		upload("com.g.one", "a", 3);
		upload("com.g.gone", "b", 1);
		start(null);
		assertEquals("1", text(R.id.sf_count_text));
		assertEquals(View.GONE, v(R.id.null_layout).getVisibility());
		ListView l = list(android.R.id.list);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("One", ((TextView) row.findViewById(R.id.appname_text)).getText().toString());
		assertEquals("v3.0", ((TextView) row.findViewById(R.id.versionname_text)).getText().toString());
		assertEquals("3个存档", ((TextView) row.findViewById(R.id.sf_count_text)).getText().toString());
		upload("com.g.two", "c", 1);
		long t = SystemClock.uptimeMillis();
		View p = v(R.id.app_list);
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 130; y <= 700; y += 30) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(GameStore.getInstance().isLoading());
		waitFor(() -> !GameStore.getInstance().isLoading());
		assertEquals("2", text(R.id.sf_count_text));
		assertEquals(2, l.getAdapter().getCount());
		server.stop();
	}

	@Test
	public void sameNameArchives() throws Exception {
		game("com.g.one", "One");
		upload("com.g.one", "a", 25);
		upload("com.g.other", "b", 2);
		start(null);
		list(android.R.id.list).performItemClick(null, 0, 0);
		idle();
		assertEquals("One", text(R.id.main_title_TextView));
		assertEquals("v3.0", text(R.id.versionname_text));
		assertEquals(View.GONE, v(R.id.backup_btn).getVisibility());
		ListView l = list(R.id.sf_list);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		try { waitFor(() -> l.getAdapter().getCount() == 20); } finally { System.out.println("COUNT " + l.getAdapter().getCount()); }
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 25);
		assertEquals("a0", ((SaveFile) l.getAdapter().getItem(24)).getTitle());
		click(R.id.start_btn);
		assertEquals("com.g.one", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		click(R.id.title_left_btn);
		assertNotNull(v(R.id.app_list));
	}

	@Test
	public void restoreButtonWithLocalBackup() throws Exception {
		game("com.g.one", "One");
		upload("com.g.one", "a", 1);
		start(null);
		BackupBean bb = new BackupBean();
		bb.setPackageName("com.g.one");
		bb.setType(DatabaseManager.TYPE_LOCAL);
		bb.setLocalPath("/sdcard/x.gsv");
		DatabaseManager.getHelper().getBackupDao().create(bb);
		list(android.R.id.list).performItemClick(null, 0, 0);
		idle();
		assertEquals(View.VISIBLE, v(R.id.backup_btn).getVisibility());
		click(R.id.backup_btn);
		RecoveryDialog d = (RecoveryDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("com.g.one", d.getSaveFile().getPackageName());
	}

	@Test
	public void hotPagesAndSearchButton() throws Exception {
		upload("com.g.one", "a", 25);
		start(null);
		click(R.id.fragment_bottom_hot);
		ListView l = list(R.id.backup_list);
		waitFor(() -> l.getAdapter().getCount() == 20);
		assertEquals("a24", ((SaveFile) l.getAdapter().getItem(0)).getTitle());
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 25);
		click(R.id.title_right_btn);
		assertEquals(View.VISIBLE, v(R.id.search_edit).getVisibility());
		assertNotNull(v(R.id.search_history_list));
	}

	private void search(String s) {
		EditText e = (EditText) v(R.id.search_edit);
		e.setText(s);
		e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	private String history(int i) {
		return ((TextView) list(R.id.search_history_list).getAdapter().getView(i, null, null)
				.findViewById(R.id.search_history_text)).getText().toString();
	}

	@Test
	public void searchAndHistory() throws Exception {
		upload("com.g.one", "apple", 2);
		upload("com.g.two", "pear", 1);
		start(null);
		click(R.id.fragment_bottom_hot);
		click(R.id.title_right_btn);
		ListView results = list(R.id.search_list);
		ListView hist = list(R.id.search_history_list);
		search("apple");
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(2, results.getAdapter().getCount());
		search("pear");
		waitFor(() -> results.getAdapter().getCount() == 1);
		((EditText) v(R.id.search_edit)).setText("  ");
		click(R.id.title_right_btn);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(2, hist.getAdapter().getCount() - 1);
		assertEquals("pear", history(0));
		assertEquals("apple", history(1));
		hist.performItemClick(null, 1, 1);
		assertEquals("apple", text(R.id.search_edit));
		waitFor(() -> results.getAdapter().getCount() == 2);
		back();
		click(R.id.title_right_btn);
		assertEquals("pear", history(0));
		list(R.id.search_history_list).getAdapter().getView(2, null, null);
	}

	@Test
	public void searchLink() throws Exception {
		upload("com.g.one", "apple", 1);
		upload("com.g.two", "pear", 1);
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("mzw://gsvsearch?key=pear")));
		idle();
		assertEquals(a.getResources().getColor(R.color.c_fb7030), color(R.id.hot_text));
		assertEquals("pear", text(R.id.search_edit));
		ListView results = list(R.id.search_list);
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("pear0", ((SaveFile) results.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void menu() throws Exception {
		start(null);
		click(R.id.title_right_btn);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		View m = pw.getContentView();
		m.findViewById(R.id.home_user_menu_layout).performClick();
		assertFalse(pw.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AccountManager.setLoggedIn(true);
		m.findViewById(R.id.home_user_menu_layout).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.home_update_menu_layout).performClick();
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.home_feedback_menu_layout).performClick();
		assertEquals("用户反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		m.findViewById(R.id.home_about_menu_layout).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity ab = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		ab.findViewById(R.id.declare_btn).performClick();
		assertEquals(DeclareActivity.class.getName(), shadowOf(ab).getNextStartedActivity().getComponent().getClassName());
	}
}
