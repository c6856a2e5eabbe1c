/*
 * Robolectric tests of MainFragment's manage tab, an AViewPager with two pull-to-refresh pages.
 * Page 0 lists the logged-in user's archives from the inherited server together with records kept
 * in the local database; page 1 lists local backups. openManageTab() builds the activity and
 * collect() fills lists by walking the pager's views, so page indexes depend on that walk and the
 * lists must be collected again when the tab is rebuilt. title_right_btn toggles edit mode with
 * check boxes and select-all; each page's delete button is confirmed in an alert dialog.
 */
package com.elvotia.gametools.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.view.AViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageTabTest extends AppTestCase {

	MainFragment main;
	AViewPager pager;
	List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
	/**
	 * login() fills this token and upload() reads from it, so login() must run before any
	 * upload().
	 */
	OauthAccessToken token = new OauthAccessToken();

	@Before
	public void freshApp() throws Exception {
		// The app's singletons and database outlive a test.
		restartApp();
	}

	String post(String path, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes("UTF-8"));
		}
		// A non-200 status fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	void login() throws Exception {
		// Registration returns the user's oauthAccessToken; its uid, token and mark are copied
		// into the shared token and set on AccountManager as logged in.
		Map<?, ?> t = (Map<?, ?>) new Gson().fromJson(post("/user/registerUser.action", "application/json",
				"{\"username\":\"u@x.cn\",\"password\":\"secret1\"}"), Map.class).get("oauthAccessToken");
		token.setUid((String) t.get("uid"));
		token.setToken((String) t.get("token"));
		token.setMark((String) t.get("mark"));
		AccountManager.setAccessToken(token);
		AccountManager.setLoggedIn(true);
	}

	void upload(String pkg, String title) throws Exception {
		String json = "{\"uid\":\"" + token.getUid() + "\",\"token\":\"" + token.getToken() + "\",\"mark\":\"" + token.getMark()
				+ "\",\"saveGameBean\":{\"packageName\":\"" + pkg + "\",\"gameName\":\"G\",\"title\":\"" + title + "\",\"version\":\"1.0\"}}";
		post("/gameBackup/uploadGameBackup.action", "multipart/form-data; boundary=B", "--B\r\nContent-Disposition: form-data; name=\"upload_data\"\r\n\r\n"
				+ json + "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.gsv\"\r\n\r\nDATA\r\n--B--\r\n");
	}

	File backup(String name) throws Exception {
		// A real temporary file, so a test can check that deleting the backup removes it; every
		// record uses package "com.game.a" and type 1.
		File f = File.createTempFile(name, ".gsv");
		BackupBean b = new BackupBean();
		b.setAppName(name);
		b.setPackageName("com.game.a");
		b.setVersionName("1.0");
		b.setLocalPath(f.getPath());
		b.setType(1);
		DatabaseManager.getHelper().getBackupDao().create(b);
		return f;
	}

	void openManageTab() {
		main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.fragment_bottom_manage).performClick();
		idle();
		pager = (AViewPager) main.findViewById(R.id.view_pager);
		collect(pager);
	}

	void collect(View v) {
		// Depth-first, in child order, without descending into a PullToRefreshListView; page 0's
		// list is the first one found.
		if (v instanceof PullToRefreshListView) {
			lists.add((PullToRefreshListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	ListView list(int page) {
		return lists.get(page).getRefreshableView();
	}

	/** The given text of each row of a page, "|" after each. */
	String rows(int page, int id) {
		ListView l = list(page);
		String s = "";
		// Header and footer rows are skipped; building each row through getView() reads every data
		// row, including any not on screen.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText() + "|";
		}
		return s;
	}

	View row(int page, int i) {
		// getChildAt() sees only attached rows, so this works only for rows on screen, offset by
		// the header count.
		return list(page).getChildAt(list(page).getHeaderViewsCount() + i).findViewById(R.id.archive_item);
	}

	void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	String title() {
		return ((TextView) main.findViewById(R.id.main_title_TextView)).getText().toString();
	}

	void clickDelete(int page) {
		View v = lists.get(page);
		// Climbs from the page's list to the pager's direct child, so the delete button found is
		// the one on that page, not on the other.
		while (v.getParent() != pager) {
			v = (View) v.getParent();
		}
		v.findViewById(R.id.delete_btn).performClick();
		idle();
	}

	/** Edit mode: delete on the page, confirmed in its dialog. */
	void deleteSelected(int page, String message) {
		clickDelete(page);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		// In this confirmation dialog the neutral button is the one that confirms the delete.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 10; k++) {
			// Ten moves at equal steps 10 ms apart, releasing at 120 ms: drag(pager, 300, 100, 10,
			// 100) moves left by 29 pixels per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	void assertPage(int page) {
		View cursor = main.findViewById(R.id.cursor);
		assertEquals(page, pager.getCurrentItem());
		// The cursor under the page tabs sits at page times its width: x 0 for page 0, one width
		// for page 1.
		assertEquals(page * cursor.getWidth(), (int) cursor.getX());
	}

	@Test
	public void tabsAndSwipeSwitchPagesAndEditModeSelectsAll() throws Exception {
		backup("One");
		backup("Two");
		openManageTab();
		assertPage(0);
		// My archives is empty here, so there is nothing to edit.
		click(R.id.title_right_btn);
		assertEquals("存档管理", title());
		click(R.id.share_archive);
		assertPage(1);
		click(R.id.my_archive);
		assertPage(0);
		// A leftward swipe moves to page 1, the same as tapping share_archive.
		drag(pager, 300, 100, 10, 100);
		assertPage(1);

		click(R.id.title_right_btn);
		// With backups on page 1, the button enters edit mode: the title changes and check boxes
		// appear.
		assertEquals("删除", title());
		assertEquals(View.VISIBLE, list(1).getChildAt(0).findViewById(R.id.archive_check).getVisibility());
		// title_right_text selects every row, so even row 1 is checked.
		click(R.id.title_right_text);
		assertTrue(((CheckBox) list(1).getChildAt(1).findViewById(R.id.archive_check)).isChecked());
		// No page change while editing.
		drag(pager, 10, 100, 300, 100);
		click(R.id.my_archive);
		assertPage(1);

		// Back is consumed by leaving edit mode: onKeyDown returns false, the activity stays open
		// and the check boxes hide.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals("存档管理", title());
		assertFalse(main.isFinishing());
		assertEquals(View.GONE, list(1).getChildAt(0).findViewById(R.id.archive_check).getVisibility());
		click(R.id.title_right_btn);
		// title_left_text cancels edit mode the same way back does.
		click(R.id.title_left_text);
		assertEquals("存档管理", title());
		click(R.id.my_archive);
		assertPage(0);

		// Back on the tab after another one, the pages come again.
		click(R.id.fragment_bottom_mygame);
		click(R.id.fragment_bottom_manage);
		pager = (AViewPager) main.findViewById(R.id.view_pager);
		lists.clear();
		collect(pager);
		// Backups are listed newest first, the reverse of their creation order.
		assertEquals("Two|One|", rows(1, R.id.archive_title));
	}

	@Test
	public void myArchivesFromServerAndFromHereWithState() throws Exception {
		installGame("com.game.a", 1, "A");
		login();
		upload("com.game.a", "Alpha save");
		upload("com.game.z", "Zeta save");
		// Alpha save (id 1) was downloaded here, recorded as the downloader records it.
		ArchiveBean downloaded = new ArchiveBean();
		downloaded.setUid(token.getUid());
		// The record's sid matches the first uploaded archive's id on the server.
		downloaded.setSid(1);
		downloaded.setLocalPath(File.createTempFile("down", ".gsv").getPath());
		DatabaseManager.getHelper().getArchiveDao().create(downloaded);
		openManageTab();
		// Server archives arrive newest first, so Zeta (uploaded second) precedes Alpha.
		waitFor(() -> rows(0, R.id.archive_title).equals("Zeta save|Alpha save|"));
		// Zeta's package is not installed and has no record; Alpha's package is installed and has
		// the sid-1 record kept here.
		assertEquals("游戏未安装 · 未下载|游戏已安装 · 已下载|", rows(0, R.id.archive_state));

		// The upload service records an archive uploaded from here and tells the list.
		UArchiveBean here = new UArchiveBean();
		here.setUid(Integer.parseInt(token.getUid()));
		here.setTitle("Here save");
		here.setPackageName("com.game.a");
		DatabaseManager.getHelper().getUArchiveDao().create(here);
		// This broadcast action makes the list reload, picking up the new UArchiveBean record.
		main.sendBroadcast(new Intent("com.renveno.refresh.notice.action"));
		waitFor(() -> rows(0, R.id.archive_title).startsWith("Here save|Zeta"));
		assertTrue(rows(0, R.id.archive_state).startsWith("游戏已安装 · 本机上传|"));

		upload("com.game.a", "New save");
		// Dragging down the page's pull-to-refresh view reloads it; the locally recorded "Here
		// save" stays first, ahead of the server archives.
		drag(lists.get(0), 50, 20, 50, 600);
		waitFor(() -> rows(0, R.id.archive_title).equals("Here save|New save|Zeta save|Alpha save|"));

		row(0, 1).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// The second row, "New save", opens DetailsActivity with source 1.
		assertEquals(1, details.getIntExtra("source", 0));
	}

	@Test
	public void deletingSelectedArchivesRemovesThemOnTheServer() throws Exception {
		login();
		upload("com.game.a", "One");
		upload("com.game.a", "Two");
		openManageTab();
		waitFor(() -> rows(0, R.id.archive_title).equals("Two|One|"));
		click(R.id.title_right_btn);
		clickDelete(0);
		// With nothing selected the delete button only shows the toast, and no dialog opens.
		assertEquals("请先选择要删除的项目", ShadowToast.getTextOfLatestToast());

		// In edit mode a tap selects the row instead of opening details; row 1 is "One".
		row(0, 1).performClick();
		deleteSelected(0, "确定删除选中的1个存档吗？");
		waitFor(() -> rows(0, R.id.archive_title).equals("Two|"));
		// After the delete the tab leaves edit mode and the title goes back.
		assertEquals("存档管理", title());
	}

	@Test
	public void serverUnreachableShowsArchivesRecordedHere() throws Exception {
		token.setUid("5");
		AccountManager.setAccessToken(token);
		AccountManager.setLoggedIn(true);
		ArchiveBean kept = new ArchiveBean();
		kept.setUid("5");
		kept.setSid(9);
		kept.setAppName("Kept here");
		DatabaseManager.getHelper().getArchiveDao().create(kept);
		// With the server stopped, page 0 falls back to the records kept here for uid "5".
		server.stop();
		openManageTab();
		waitFor(() -> rows(0, R.id.archive_title).equals("Kept here|"));

		click(R.id.title_right_btn);
		click(R.id.title_right_text);
		deleteSelected(0, "确定删除选中的1个存档吗？");
		// The delete must reach the server, so it fails with the toast while the server is down.
		waitFor(() -> "删除存档失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void localBackupsNewestFirstAndDeleteRemovesFilesAndRecords() throws Exception {
		File old = backup("Old");
		File mid = backup("Mid");
		backup("New");
		openManageTab();
		click(R.id.share_archive);
		assertEquals("New|Mid|Old|", rows(1, R.id.archive_title));

		click(R.id.title_right_btn);
		// Row 1 of "New|Mid|Old|" is Mid; only its file and record must go, leaving Old's file and
		// two records.
		row(1, 1).performClick();
		deleteSelected(1, "确定删除选中的1个存档吗？");
		waitFor(() -> rows(1, R.id.archive_title).equals("New|Old|"));
		assertFalse(mid.exists());
		assertTrue(old.exists());
		assertEquals(2, DatabaseManager.getHelper().getBackupDao().countOf());
		assertEquals("存档管理", title());
	}
}
