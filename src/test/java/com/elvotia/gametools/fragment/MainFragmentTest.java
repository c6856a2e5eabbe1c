/*
 * End-to-end Robolectric tests of MainFragment's bottom tabs, back-to-exit, game details, hot list
 * paging, search with history and deep links, and the title menu. They run against the local
 * ArchiveServer in the inherited server field. upload() registers a user once per test and posts
 * archives as multipart requests. start() restarts the app, builds the activity and waits until
 * GameStore has loaded, so archives must be uploaded and games installed before start().
 * scrollToEnd() and pull() drive paging and pull-to-refresh with synthetic touch events. The
 * address the app uses is switched through the "gametools.server" system property.
 */
package com.elvotia.gametools.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.elvotia.gametools.archive.RestoreDialog;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;

import server.ArchiveServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class MainFragmentTest extends AppTestCase {

	/**
	 * Kept so a second deep-link intent can be delivered to the running activity with newIntent().
	 */
	private ActivityController<MainFragment> ac;
	private MainFragment a;
	/**
	 * The oauthAccessToken object from registration, parsed as a map; null until the first
	 * upload() in a test.
	 */
	private Map<?, ?> token;

	private String post(String path, String type, String body) throws Exception {
		// server.getAddress() is joined directly with the path, so paths must begin with "/".
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes("UTF-8"));
		}
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// response body; an error status makes getInputStream() throw and fails the test.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Uploads and shares an archive as the app's ArchiveUploader does. */
	private void upload(String pkg, String title, int n) throws Exception {
		// The user is registered once and its uid, token and mark are reused for every later
		// upload in the same test.
		if (token == null) {
			token = (Map<?, ?>) new Gson().fromJson(post("/user/registerUser.action", "application/json",
					"{\"username\":\"u@x.cn\",\"password\":\"p\"}"), Map.class).get("oauthAccessToken");
		}
		// Titles are the given prefix followed by 0 to n-1, uploaded in that order:
		// upload("com.g.one", "a", 3) posts a0, a1 and a2, each marked shared.
		for (int i = 0; i < n; i++) {
			String json = String.format("{\"uid\":\"%s\",\"token\":\"%s\",\"mark\":\"%s\",\"saveGameBean\":{\"packageName\":\"%s\","
					+ "\"gameName\":\"G\",\"descrip\":\"d\",\"title\":\"%s%d\",\"version\":\"1.0\",\"ifShare\":true}}",
					token.get("uid"), token.get("token"), token.get("mark"), pkg, title, i);
			// Two parts separated by boundary B: "upload_data" with the JSON description, and
			// "file" named a.gsv whose content is the single character D.
			post("/gameBackup/uploadGameBackup.action", "multipart/form-data; boundary=B",
					"--B\r\nContent-Disposition: form-data; name=\"upload_data\"\r\n\r\n" + json
					+ "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.gsv\"\r\n\r\nD\r\n--B--\r\n");
		}
	}

	private static ShadowPackageManager pm() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** A game installed with its launcher activity. */
	private static void game(String pkg, String label) {
		// Every game is installed at version 3, which the detail screens show as "v3.0".
		installGame(pkg, 3, label);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = pm();
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(c, f);
	}

	/** Starts the app as a new process would, with the server data and games in place. */
	private void start(Intent intent) throws Exception {
		restartApp();
		ac = Robolectric.buildActivity(MainFragment.class, intent).setup();
		a = ac.get();
		// Waiting for GameStore to stop loading ensures the lists and counts reflect the server
		// data before the assertions.
		waitFor(() -> !GameStore.getInstance().isLoading());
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
		// Both the down and the up event are sent, as a real key press delivers.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Drags the list up to its end; releasing it stops the scroll. */
	private static void scrollToEnd(AbsListView l) {
		// Jumping to the last item first puts the list at its end before the drag.
		l.setSelection(l.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 200, moves to y 150, 100, 50 and 0, then lifts at y 0, all
		// within one second.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		for (int y = 150; y >= 0; y -= 50) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 0, 0));
		idle();
	}

	private static String title(ListView l, int i) {
		// Only valid for lists whose adapter items are SaveFile objects.
		return ((SaveFile) l.getAdapter().getItem(i)).getTitle();
	}

	private int color(int id) {
		return ((TextView) v(id)).getCurrentTextColor();
	}

	@Test
	public void startTabsAndBack() throws Exception {
		start(null);
		assertEquals("游戏存档", text(R.id.main_title_TextView));
		// No installed game has archives yet, so the count is "0" and the empty hint shows.
		assertEquals("0", text(R.id.sf_count_text));
		assertEquals(View.VISIBLE, v(R.id.null_hint_layout).getVisibility());
		// The selected tab's label takes this color; the other labels do not, as the check two
		// tabs later shows.
		int on = a.getResources().getColor(R.color.c_fb7030);
		assertEquals(on, color(R.id.same_text));
		click(R.id.fragment_bottom_hot);
		assertEquals("热门存档", text(R.id.main_title_TextView));
		assertEquals(on, color(R.id.hot_text));
		assertNotEquals(on, color(R.id.same_text));
		click(R.id.fragment_bottom_backup);
		assertEquals(on, color(R.id.backup_text));
		// backup_list belongs to the hot tab, so its absence shows that tab's views were replaced,
		// not just hidden.
		assertNull(v(R.id.backup_list));
		assertNotNull(v(R.id.local_game_list));
		click(R.id.fragment_bottom_manage);
		assertEquals(on, color(R.id.content_text));
		assertNotNull(v(R.id.view_pager));
		click(R.id.fragment_bottom_mygame);
		assertNull(v(R.id.view_pager));
		assertNotNull(v(R.id.app_list));
		back();
		// The first back press only warns and keeps the activity open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// After two seconds the first press no longer counts, so the next press warns again; the
		// third press, inside the window, finishes.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		back();
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myGamesListAndRefresh() throws Exception {
		game("com.g.one", "One");
		game("com.g.two", "Two");
		upload("com.g.one", "a", 3);
		// com.g.gone has an archive but is not installed, and com.g.two is installed without
		// archives, so only com.g.one is listed and the count is "1".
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
		pull();
		assertEquals("2", text(R.id.sf_count_text));
		assertEquals(2, l.getAdapter().getCount());
		assertFalse(((PullToRefreshListView) v(R.id.app_list)).isRefreshing());
		// Port 1 refuses connections; the failed reload is expected to keep the two rows already
		// shown.
		System.setProperty("gametools.server", "http://127.0.0.1:1");
		pull();
		assertEquals(2, l.getAdapter().getCount());
		// Every archive gone from the server: the count follows the empty list.
		server.stop();
		// Port 0 lets the new server pick a free port; the new temporary directory makes it start
		// with no archives.
		server = ArchiveServer.start(0, java.nio.file.Files.createTempDirectory("empty").toFile());
		System.setProperty("gametools.server", server.getAddress());
		pull();
		assertEquals("0", text(R.id.sf_count_text));
		assertEquals(View.VISIBLE, v(R.id.null_hint_layout).getVisibility());
	}

	/** Pulls My games down and waits for the reload. */
	private void pull() throws Exception {
		long t = SystemClock.uptimeMillis();
		View p = v(R.id.app_list);
		// The touch moves from y 100 down to y 700 in 30-pixel steps, far enough to trigger the
		// refresh on release.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 130; y <= 700; y += 30) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		// Loading must already be under way when the release returns; the wait then ensures it has
		// finished.
		assertTrue(GameStore.getInstance().isLoading());
		waitFor(() -> !GameStore.getInstance().isLoading());
	}

	@Test
	public void sameNameArchives() throws Exception {
		game("com.g.one", "One");
		// 25 archives fill the first page of 20 plus five more; com.g.other is not installed and
		// must not appear.
		upload("com.g.one", "a", 25);
		upload("com.g.other", "b", 2);
		start(null);
		list(android.R.id.list).performItemClick(null, 0, 0);
		idle();
		assertEquals("One", text(R.id.main_title_TextView));
		assertEquals("v3.0", text(R.id.versionname_text));
		assertEquals(View.GONE, v(R.id.backup_btn).getVisibility());
		ListView l = list(R.id.sf_list);
		waitFor(() -> l.getAdapter().getCount() == 20);
		// Uploaded after the first page has loaded; when 25 rows are reached, rows 20 to 24 must
		// be a4 down to a0, so the late "new0" neither appears nor shifts the second page.
		upload("com.g.one", "new", 1);
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 25);
		assertEquals("a4", title(l, 20));
		assertEquals("a0", title(l, 24));
		click(R.id.start_btn);
		// The start button launches the game's own package.
		assertEquals("com.g.one", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		click(R.id.title_left_btn);
		assertNotNull(v(R.id.app_list));
	}

	@Test
	public void restoreFromLocalBackup() throws Exception {
		game("com.g.one", "One");
		game("com.g.two", "Two");
		ComponentName s = new ComponentName("com.g.two", "com.g.two.S");
		pm().addServiceIfNotPresent(s);
		pm().addIntentFilterForService(s, new IntentFilter("action.com.g.two.mzwservice"));
		upload("com.g.one", "a", 1);
		upload("com.g.two", "b", 1);
		start(null);
		for (int i = 0; i < 2; i++) {
			BackupBean bb = new BackupBean();
			// GameStore's order is not assumed: the expected dialog class is chosen from the
			// detail title instead.
			bb.setPackageName(GameStore.getInstance().getGame(i).getPackageName());
			bb.setType(DatabaseManager.TYPE_LOCAL);
			bb.setLocalPath("/sdcard/x.gsv");
			DatabaseManager.getHelper().getBackupDao().create(bb);
			list(android.R.id.list).performItemClick(null, i, i);
			idle();
			click(R.id.backup_btn);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			// Only "Two" registers the archive service, and its local backup opens RestoreDialog;
			// "One" gets RecoveryDialog.
			assertEquals(text(R.id.main_title_TextView).equals("Two") ? RestoreDialog.class : RecoveryDialog.class, d.getClass());
			d.dismiss();
			click(R.id.title_left_btn);
		}
	}

	@Test
	public void hotPagesAndSearchButton() throws Exception {
		upload("com.g.one", "a", 25);
		start(null);
		click(R.id.fragment_bottom_hot);
		ListView l = list(R.id.backup_list);
		waitFor(() -> l.getAdapter().getCount() == 20);
		// Newest first: the last of the 25 uploads, a24, heads the first page of 20.
		assertEquals("a24", title(l, 0));
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 25);
		click(R.id.title_right_btn);
		assertEquals(View.VISIBLE, v(R.id.search_edit).getVisibility());
		assertNotNull(v(R.id.search_history_list));
	}

	@Test
	public void hotReloadsAfterFailedLoad() throws Exception {
		upload("com.g.one", "a", 1);
		start(null);
		// The address is switched only after start(), so My games loaded normally and only the hot
		// tab's first load fails.
		System.setProperty("gametools.server", "http://127.0.0.1:1");
		click(R.id.fragment_bottom_hot);
		// Waiting for the loading dialog to close ensures the failed request has ended before the
		// empty list is checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list(R.id.backup_list).getAdapter().getCount());
		System.setProperty("gametools.server", server.getAddress());
		click(R.id.fragment_bottom_mygame);
		// Leaving and reopening the tab must reload now that the address works again.
		click(R.id.fragment_bottom_hot);
		waitFor(() -> list(R.id.backup_list).getAdapter().getCount() == 1);
	}

	private void search(String s) {
		EditText e = (EditText) v(R.id.search_edit);
		e.setText(s);
		// The search starts from the keyboard's search action rather than the title button.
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
		// A footer is shown while results load, so no footer and exactly one row means the "pear"
		// results replaced the "apple" ones.
		waitFor(() -> results.getFooterViewsCount() == 0 && results.getAdapter().getCount() == 1);
		((EditText) v(R.id.search_edit)).setText("  ");
		click(R.id.title_right_btn);
		assertEquals(View.GONE, results.getVisibility());
		// The extra row is the clear-history footer; newest key first, so "pear" precedes "apple".
		assertEquals(2, hist.getAdapter().getCount() - 1);
		assertEquals("pear", history(0));
		assertEquals("apple", history(1));
		// Tapping a history row puts its key into the field and searches it again.
		hist.performItemClick(null, 1, 1);
		assertEquals("apple", text(R.id.search_edit));
		waitFor(() -> results.getFooterViewsCount() == 0 && results.getAdapter().getCount() == 2);
		back();
		assertEquals(View.GONE, v(R.id.search_edit).getVisibility());
		click(R.id.title_right_btn);
		// Searching "apple" again did not move it above "pear".
		assertEquals("pear", history(0));
		// Position 2 is the clear-history footer; after it is clicked, only the footer remains
		// when the search is reopened.
		list(R.id.search_history_list).getAdapter().getView(2, null, null).performClick();
		back();
		click(R.id.title_right_btn);
		assertEquals(1, list(R.id.search_history_list).getAdapter().getCount());
	}

	@Test
	public void searchLink() throws Exception {
		upload("com.g.one", "apple", 1);
		upload("com.g.two", "pear", 21);
		// A link with a key opens the hot tab with that key already searched.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("mzw://gsvsearch?key=pear")));
		idle();
		assertEquals(a.getResources().getColor(R.color.c_fb7030), color(R.id.hot_text));
		assertEquals("pear", text(R.id.search_edit));
		ListView results = list(R.id.search_list);
		waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() == 20);
		// 21 "pear" uploads fill a page of 20 from pear20 down, and scrolling to the end brings
		// pear0 as row 21.
		assertEquals("pear20", title(results, 0));
		scrollToEnd(results);
		waitFor(() -> results.getFooterViewsCount() == 0 && results.getAdapter().getCount() == 21);
		assertEquals("pear0", title(results, 20));
		click(R.id.fragment_bottom_mygame);
		// A second link reaches the running activity after switching to another tab; the search
		// list is looked up again before reading it.
		ac.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mzw://gsvsearch?key=apple")));
		idle();
		assertEquals("apple", text(R.id.search_edit));
		ListView r = list(R.id.search_list);
		waitFor(() -> r.getFooterViewsCount() == 0 && r.getAdapter().getCount() == 1);
		assertEquals("apple0", title(r, 0));
	}

	@Test
	public void menu() throws Exception {
		start(null);
		click(R.id.title_right_btn);
		// The title button on the first tab opens a popup menu; the test takes the latest popup
		// from the application shadow.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		View m = pw.getContentView();
		m.findViewById(R.id.home_user_menu_layout).performClick();
		assertFalse(pw.isShowing());
		// The user item closes the popup; when logged out it opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AccountManager.setLoggedIn(true);
		// The popup's views are clicked again after it has closed; logged in, the same item opens
		// UserCenterActivity.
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
