/*
 * Robolectric tests that drive downloads of game APKs through the restore dialog of
 * DetailsActivity and through the GameManage screen, checking row texts, toasts, notifications and
 * install intents. Each test builds APKs on the test server with serve and game, then starts them
 * on the DownloadModule held in m. setUp empties that module's download and finished lists before
 * every test, so items left by one test never reach the next. Helpers row and text read rendered
 * list rows, restore opens a details screen and clicks its left button, and until polls background
 * progress.
 */
package com.elvotia.gametools.mzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.mzw.download.DownloadModule;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.utils.PreferenceStore;
import com.elvotia.gametools.view.GameManage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiaobai.libs.base.download.TaskStatus;
import com.xiaobai.libs.base.install.InstallManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class GameDownloadTest extends AppTestCase {

	/**
	 * Obtained once per test instance from getInstance; every test reads counts and items straight
	 * from it, which is why setUp has to clear it.
	 */
	DownloadModule m = DownloadModule.getInstance();

	@Before
	public void setUp() {
		// Reports 100000 total, free and available blocks on external storage so space checks
		// pass; installRefusedWhenStorageIsShortOrPackageDamaged lowers and then restores these
		// values. The two loops that follow cancel item 0 until each list is empty, which relies
		// on every cancel removing that item from its list.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		while (m.getDownloadCount() > 0) m.cancel(m.getDownloadItem(0));
		while (m.getFinishCount() > 0) m.cancel(m.getFinishItem(0));
	}

	/** Puts games/<pkg>.apk in the server's files folder. */
	byte[] serve(String pkg) throws Exception {
		// Builds the APK in memory as a zip with a single AndroidManifest.xml entry, so tests can
		// compare a downloaded file against exact bytes.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		byte[] data = new byte[200000];
		// Seeding Random with 1 makes the 200000 bytes, and so the archive, identical on every
		// call, whatever the package name.
		new Random(1).nextBytes(data);
		z.write(data);
		z.close();
		// Written under serverDir/games, which game() addresses as /files/games/<pkg>.apk on the
		// server.
		File f = new File(serverDir, "games/" + pkg + ".apk");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b.toByteArray());
		// Returns the same bytes that were written, so callers can check a download byte for byte
		// or use their length.
		return b.toByteArray();
	}

	GameItem game(String pkg) throws Exception {
		GameItem i = new GameItem();
		// The content length is the served archive's size, which later checks compare against
		// progress and the size text.
		i.setContentLength(serve(pkg).length);
		i.setKey(pkg);
		i.setTitle(pkg);
		i.setPackagename(pkg);
		i.setURL(server.getAddress() + "/files/games/" + pkg + ".apk");
		return i;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Matches the adapter item by identity (==), not equals, and builds a new view with a null
	 * convertView so it shows the adapter's current state; tests call it again after each click
	 * rather than reusing an earlier view. Returns null when the item isn't listed.
	 */
	static View row(GameManage g, Object item) {
		ListView lv = ((PullToRefreshListView) g.findViewById(R.id.game_list)).getRefreshableView();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) == item) return a.getView(i, null, lv);
		return null;
	}

	/**
	 * Opens DetailsActivity with a SaveFile for pkg as its "data" extra, clicks the left button
	 * and returns whichever dialog was shown last.
	 */
	Dialog restore(String pkg) {
		SaveFile s = new SaveFile();
		s.setPackageName(pkg);
		s.setAppName("G");
		s.setArchiveWay(2);
		DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("data", s)).setup().get();
		a.findViewById(R.id.left_layout).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * com.game.dl is served but com.game.none never is, so the first restore can offer and finish
	 * a download while the second finds none.
	 */
	@Test
	public void restoringMissingGameOffersItsDownload() throws Exception {
		byte[] apk = serve("com.game.dl");
		PreferenceStore.put("grant_root", true);
		Dialog d = restore("com.game.dl");
		assertEquals("没有安装该游戏，是否下载？", text(d.getWindow().getDecorView(), R.id.tips_text));
		d.findViewById(R.id.right_btn).performClick();
		// The dialog is still open right after the click and closes only once the toast has
		// appeared, so the lookup and enqueue run asynchronously.
		assertTrue(d.isShowing());
		waitFor(() -> "已添加到内容管理下载".equals(toast()));
		assertFalse(d.isShowing());
		waitFor(() -> m.getFinishCount() == 1);
		GameItem item = (GameItem) m.getFinishItem(0);
		assertEquals("com.game.dl", item.getPackagename());
		assertArrayEquals(apk, Files.readAllBytes(new File(item.getSavePath()).toPath()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification's content intent has to lead back to the GameManage
		// screen.
		Intent back = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(GameManage.class.getName(), back.getComponent().getClassName());

		// With no APK served for this package, the dialog reports that no download was found,
		// closes, and leaves the download list empty.
		d = restore("com.game.none");
		d.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "没有找到该游戏的下载".equals(toast()));
		assertFalse(d.isShowing());
		assertEquals(0, m.getDownloadCount());
	}

	@Test
	public void gameManageDownloadsAndInstallsOneAtATime() throws Exception {
		GameManage g = Robolectric.buildActivity(GameManage.class).setup().get();
		GameItem a = game("com.game.a"), b = game("com.game.b");
		// The row shows the size without the unit's trailing B; for example, a length formatted as
		// "196 kB" is expected as "196 k".
		String size = Formatter.formatFileSize(g, a.getContentLength()).replace("B", "");
		m.start(a);
		View row = row(g, a);
		assertEquals(size, text(row, R.id.file_size_text));
		// Each click on the download button toggles the task: the status becomes 145 with the
		// paused text, then 147 after the second click.
		row.findViewById(R.id.download_button).performClick();
		assertEquals(145, m.getStatus(a));
		row = row(g, a);
		assertEquals("已暂停", text(row, R.id.state_layout_text));
		row.findViewById(R.id.download_button).performClick();
		assertEquals(147, m.getStatus(a));
		TaskStatus t = m.getProgress(a);
		// Progress is read from TaskStatus with until, which only sleeps between checks. The row
		// is then fetched again to see the full size, a bar at 100 and a speed ending in "/s".
		until(() -> t.getProgress() == a.getContentLength());
		row = row(g, a);
		assertEquals(size, text(row, R.id.progress_text));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.download_speed_progress)).getProgress());
		assertTrue(text(row, R.id.download_speed_text).endsWith("/s"));

		// A second finished item lets the test click install on both rows while a's install is
		// still running.
		m.start(b);
		waitFor(() -> m.getFinishCount() == 2);
		row = row(g, a);
		assertEquals("安装", text(row, R.id.finish_button));
		// While a installs, b's row reports that another game is installing, and the title button
		// answers with the is_installing toast.
		row.findViewById(R.id.finish_button).performClick();
		View rb = row(g, b);
		rb.findViewById(R.id.finish_button).performClick();
		assertEquals("其他游戏正在安装，请稍候", text(rb, R.id.state_text));
		g.findViewById(R.id.title_function).performClick();
		assertEquals(g.getString(R.string.is_installing), toast());
		// Once the install queue is empty, the only started activity is the package-archive intent
		// for a's file; the assertNull shows that no intent was started for b.
		waitFor(() -> InstallManager.getInstance(g).getRunningCount() == 0);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(a.getSavePath())), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The title button enters edit mode only with items listed and none downloading: the empty
	 * list (null hint visible) and two running downloads both leave isEditing false.
	 */
	@Test
	public void editModeDeletesCheckedDownloads() throws Exception {
		GameManage g = Robolectric.buildActivity(GameManage.class).setup().get();
		View fn = g.findViewById(R.id.title_function), del = g.findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, g.findViewById(R.id.null_hint_layout).getVisibility());
		fn.performClick();
		assertFalse(g.isEditing());
		GameItem a = game("com.game.a"), b = game("com.game.b");
		m.start(a);
		m.start(b);
		fn.performClick();
		assertEquals(g.getString(R.string.is_downloading), toast());
		assertFalse(g.isEditing());
		m.stop(a);
		m.stop(b);
		fn.performClick();
		assertTrue(g.isEditing());
		// Delete with nothing checked only toasts; checking a's row and deleting opens a
		// confirmation naming one task, confirmed with the neutral button.
		del.performClick();
		assertEquals("请先选择要删除的项目", toast());
		row(g, a).findViewById(R.id.check_box).performClick();
		assertTrue(a.isChecked());
		del.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除选中的1个任务吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// Only b is left, and the deletion also ends edit mode.
		assertEquals(1, m.getDownloadCount());
		assertSame(b, m.getDownloadItem(0));
		assertFalse(g.isEditing());
		// Two more clicks on the title button leave b checked, so the next delete empties the list
		// and the null hint shows again.
		fn.performClick();
		fn.performClick();
		assertTrue(b.isChecked());
		del.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, m.getDownloadCount());
		assertEquals(View.VISIBLE, g.findViewById(R.id.null_hint_layout).getVisibility());
	}

	/**
	 * Both refusals are read from the same live child view of the list rather than through row(),
	 * so that view's texts reflect each install attempt.
	 */
	@Test
	public void installRefusedWhenStorageIsShortOrPackageDamaged() throws Exception {
		GameManage g = Robolectric.buildActivity(GameManage.class).setup().get();
		GameItem a = game("com.game.a");
		m.start(a);
		waitFor(() -> m.getFinishCount() == 1);
		ListView lv = ((PullToRefreshListView) g.findViewById(R.id.game_list)).getRefreshableView();
		View row = lv.getChildAt(0);
		// One free block out of 100 makes the space check fail, giving the sdcard-not-enough
		// state; the full stats are registered again before the second attempt.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		row.findViewById(R.id.finish_button).performClick();
		waitFor(() -> InstallManager.getInstance(g).getRunningCount() == 0);
		assertEquals(g.getString(R.string.mzw_download_error_sdcard_notenough), text(row, R.id.state_text));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		File f = new File(a.getSavePath());
		// Cutting the saved APK to half its length damages the package, so the row shows the CRC
		// error and its button goes back to the install text.
		Files.write(f.toPath(), Arrays.copyOf(Files.readAllBytes(f.toPath()), (int) f.length() / 2));
		row.findViewById(R.id.finish_button).performClick();
		waitFor(() -> InstallManager.getInstance(g).getRunningCount() == 0);
		assertEquals(g.getString(R.string.mzw_install_apk_crcerror), text(row, R.id.state_text));
		assertEquals("安装", text(row, R.id.finish_button));
		// Neither refusal started an install activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Waits for a background thread without running the main looper. */
	static void until(Callable<Boolean> c) throws Exception {
		// Checks up to 400 times, 25 ms apart, about 10 seconds in all; the final assertTrue calls
		// the condition once more, so a timeout fails on its last value.
		for (int i = 0; i < 400 && !c.call(); i++) Thread.sleep(25);
		assertTrue(c.call());
	}
}
