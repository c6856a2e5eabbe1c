/*
 * Robolectric tests of BackupDialog for the root path (default su) and the non-root path (su set
 * to a program that cannot start, and the game exposing its mzw service), plus the upload that
 * follows. game() installs a game with one file under its internal data dir and one under external
 * Android/data. Each test opens BackupDialog with a SaveFile and waits for the result text to
 * show. The tests check the progress and result texts and restore a root backup with BackupTask.
 * They upload a non-root backup through ArchiveService to the local archive server and find it in
 * MyArchive, and they check that a large backup on mobile data waits for WiFi.
 */
package com.elvotia.gametools.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.info.ArchiveItemInfo;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.ui.archive.BackupDialog;
import com.elvotia.gametools.upload.ArchiveService;
import com.elvotia.gametools.view.MyArchive;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.ProgressListener;
import com.renveno.game.archive.util.BusyboxUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackupTest extends AppTestCase {

	/**
	 * The nanoTime suffix gives each test its own package, so files and database rows from other
	 * tests never match.
	 */
	String pkg = "com.example.game" + System.nanoTime();
	File data, ex;

	@Before
	public void game() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removes any busybox binary left at the app's busybox path, so every test starts without
		// one.
		new File(BusyboxUtils.getBusyboxPath(RuntimeEnvironment.getApplication())).delete();
		installGame(pkg, 3, "Game");
		ApplicationStore.getInstance().load();
		data = new File("/data/data/" + pkg);
		// Per-game directory on external storage; the tests expect a backup to capture both this
		// directory and the internal data dir.
		ex = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
		FileUtils.write(new File(data, "shared_prefs/save.xml"), "<level>7</level>", "UTF-8");
		FileUtils.write(new File(ex, "slot1.dat"), "gold=100", "UTF-8");
	}

	@After
	public void clean() {
		System.clearProperty("gametools.su");
		// Only the internal data dir is removed here; the external directory is unique to this
		// test through the nanoTime package name.
		FileUtils.deleteQuietly(data);
	}

	/** The game declares the mzw service; su is missing. */
	private void mzwService() {
		ComponentName service = new ComponentName(pkg, pkg + ".MzwService");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("action." + pkg + ".mzwservice"));
		// Also makes su unable to start, so the app cannot use root.
		System.setProperty("gametools.su", "/nonexistent/su");
	}

	private BackupDialog backup(boolean root) throws Exception {
		SaveFile sf = new SaveFile();
		sf.setPackageName(pkg);
		sf.setVersionCode(3);
		sf.setAppName("Game");
		sf.setTitle("Boss cleared");
		sf.setShare(true);
		// The root flag reaches the dialog inside the SaveFile extra, together with the title that
		// listed() later searches for.
		sf.setRootWay(root);
		BackupDialog d = Robolectric.buildActivity(BackupDialog.class, new Intent().putExtra("data", sf)).setup().get();
		// backup_result becomes visible when a backup ends in success or failure, so this wait
		// covers every outcome the tests read.
		waitFor(() -> d.findViewById(R.id.backup_result).getVisibility() == View.VISIBLE);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rootBackupRestoresToSameFiles() throws Exception {
		BackupDialog d = backup(true);
		assertEquals("正在备份：100%", text(d, R.id.backup_progress));
		assertEquals("存档提取完毕，稍后将自动同步到服务器（超过256K的存档只在WiFi下同步)", text(d, R.id.backup_result));
		FileUtils.write(new File(data, "shared_prefs/save.xml"), "<level>1</level>", "UTF-8");
		// Changes the internal save and deletes the external files, so a faithful restore has to
		// rewrite both.
		FileUtils.deleteQuietly(ex);
		BackupBean bean = new BackupBean();
		bean.setPackageName(pkg);
		// Points BackupTask at the gsv file the dialog just wrote.
		bean.setLocalPath(d.getSaveFile().getLocalPath());
		// done stays 0 if no callback fires, becomes 1 on finish and takes the error code on
		// failure, so asserting 1 separates success from any error code other than 1.
		final int[] done = {0};
		new BackupTask(bean, new ProgressListener() {
			public void onStart(ArchvieFile f) {}
			public void onProgress(long c, long t) {}
			public void onFinish(ArchvieFile f) { done[0] = 1; }
			public void onError(ArchvieFile f, int code) { done[0] = code; }
		}).run();
		assertEquals(1, done[0]);
		assertEquals("<level>7</level>", FileUtils.readFileToString(new File(data, "shared_prefs/save.xml"), "UTF-8"));
		assertEquals("gold=100", FileUtils.readFileToString(new File(ex, "slot1.dat"), "UTF-8"));
	}

	@Test
	public void nothingToBackupOrNoRoot() throws Exception {
		FileUtils.deleteQuietly(data);
		FileUtils.deleteQuietly(ex);
		// Only an empty cache directory is left, which the root backup reports as nothing to back
		// up.
		new File(data, "cache").mkdirs();
		assertEquals("当前游戏没有可备份的存档文件", text(backup(true), R.id.backup_result));
		// In the same state without su, the root path reports missing root instead of missing
		// files.
		System.setProperty("gametools.su", "/nonexistent/su");
		assertEquals("没有Root权限,无法备份游戏", text(backup(true), R.id.backup_result));
		// The non-root path through the mzw service also finds no save files in this state.
		mzwService();
		assertEquals("当前游戏没有可备份的存档文件", text(backup(false), R.id.backup_result));
	}

	private void login() throws Exception {
		// Registers an account on the local server and reads the oauthAccessToken object out of
		// its JSON reply.
		OauthAccessToken token = new Gson().fromJson(JsonParser.parseString(post("/user/registerUser.action",
				"{\"username\":\"tester@x.com\",\"password\":\"secret\"}")).getAsJsonObject().get("oauthAccessToken"),
				OauthAccessToken.class);
		AccountManager.setAccessToken(token);
		// Marks the app as logged in with that token before any backup starts.
		AccountManager.setLoggedIn(true);
	}

	private boolean listed() throws Exception {
		// Asks the server for this game's archive list and looks for the title set in backup().
		return post("/archive/getGameArchive.action", "{\"packageName\":\"" + pkg + "\"}").contains("Boss cleared");
	}

	@Test
	public void nonRootBackupIsUploadedAndListed() throws Exception {
		mzwService();
		login();

		BackupDialog d = backup(false);
		assertEquals("存档提取完毕，稍后将自动同步到服务器（超过256K的存档只在WiFi下同步)", text(d, R.id.backup_result));
		assertEquals("正在备份：100%", text(d, R.id.backup_progress));
		// The dialog's request to start the upload service is only recorded, so the test builds
		// and starts ArchiveService itself with that intent.
		Intent upload = shadowOf(d).getNextStartedService();
		Robolectric.buildService(ArchiveService.class, upload).create().startCommand(0, 1);
		// Polls because the upload finishes off the main thread.
		waitFor(() -> listed());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Hosts MyArchive in a bare FragmentActivity to check that the uploaded archive shows up
		// in the list screen.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyArchive()).commit();
		waitFor(() -> row(host) != null);
		assertEquals(pkg, row(host).getArchiveBean().getPackageName());
	}

	@Test
	public void largeBackupOnMobileWaitsForWifi() throws Exception {
		mzwService();
		login();
		byte[] big = new byte[400 * 1024];
		// 400 KB of seeded random bytes, above the 256K limit named in the result text; random
		// bytes stay large after compression.
		new java.util.Random(7).nextBytes(big);
		FileUtils.writeByteArrayToFile(new File(data, "files/big.dat"), big);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the active network as mobile, so the large upload has to be held back.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		BackupDialog d = backup(false);
		Robolectric.buildService(ArchiveService.class, shadowOf(d).getNextStartedService()).create().startCommand(0, 1);
		idle();
		// The held upload stays as one pending row in the UArchive table and does not reach the
		// server.
		assertEquals(1, DatabaseManager.getHelper().getUArchiveDao().countOf());
		assertFalse(listed());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast after switching to WiFi is what makes the app start
		// ArchiveService again.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ArchiveService.class.getName(), wifi.getComponent().getClassName());
		Robolectric.buildService(ArchiveService.class, wifi).create().startCommand(0, 1);
		// Finished when the server lists the archive and the pending row has been removed.
		waitFor(() -> listed() && DatabaseManager.getHelper().getUArchiveDao().countOf() == 0);
	}

	private static ArchiveItemInfo row(FragmentActivity host) {
		ListAdapter a = ((PullToRefreshListView) host.findViewById(R.id.archive_list)).getRefreshableView().getAdapter();
		// Returns the row only when the list holds exactly one item of type 1, and null otherwise,
		// so waitFor keeps polling.
		return a != null && a.getCount() == 1 && ((ArchiveItemInfo) a.getItem(0)).getType() == 1 ? (ArchiveItemInfo) a.getItem(0) : null;
	}

	private String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		// Writing to the output stream turns the request into a POST, and reading the body sends
		// it; the status is not checked, so an error status makes getInputStream throw.
		return IOUtils.toString(c.getInputStream(), "UTF-8");
	}
}
