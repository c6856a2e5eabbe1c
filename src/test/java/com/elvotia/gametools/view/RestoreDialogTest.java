/*
 * Tests save restores through the dialogs opened from DetailsActivity, and the restore-original
 * button of MainFragment. Each test gets a fresh package name, a fake installed game with a
 * launcher activity, and a save file under /data/data/<pkg>/files. clean deletes that folder and
 * the gametools.su property. Root handling is steered by the grant_root preference and by
 * gametools.su, which points at a missing binary or /bin/false to make su fail. downloaded packs a
 * real archive with BackupRunnable and records it as server archive 5. use then opens the details
 * screen, clicks, and returns the dialog that appeared.
 */
package com.elvotia.gametools.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.backup.BackupRunnable;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.fragment.MainFragment;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.store.GameStore;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.upload.ArchiveUploader;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renveno.game.archive.util.BusyboxUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

public class RestoreDialogTest extends AppTestCase {

	/**
	 * The nanoTime suffix gives each test its own package and its own /data/data folder.
	 */
	String pkg = "com.example.game" + System.nanoTime();
	File save;

	@Before
	public void game() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting the busybox binary makes each test start without it, so
		// rootRestoreOfDownloadedArchive checks the mode of a freshly placed copy.
		new File(BusyboxUtils.getBusyboxPath(RuntimeEnvironment.getApplication())).delete();
		// The tests pass 3 to downloaded for a matching version and 2 for a differing one, which
		// triggers the version warning.
		installGame(pkg, 3, "Game");
		// Registers pkg.Main as a launcher activity, so the open button after a restore has
		// something to start.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, f);
		// Reloads ApplicationStore so that it sees the game just installed.
		ApplicationStore.getInstance().load();
		save = new File("/data/data/" + pkg + "/files/save.dat");
	}

	@After
	public void clean() {
		System.clearProperty("gametools.su");
		FileUtils.deleteQuietly(new File("/data/data/" + pkg));
	}

	/** An archive of the game holding the given save, recorded as downloaded server archive 5. */
	private SaveFile downloaded(String content, int versionCode) throws Exception {
		FileUtils.write(save, content, "UTF-8");
		SaveFile sf = new SaveFile();
		sf.setPackageName(pkg);
		sf.setLocalPath(RuntimeEnvironment.getApplication().getCacheDir() + "/dl.gsv");
		new BackupRunnable(sf, null).run();
		BackupBean bean = new BackupBean();
		bean.setSid(5);
		bean.setType(2);
		bean.setPackageName(pkg);
		bean.setVersionCode(versionCode);
		bean.setLocalPath(sf.getLocalPath());
		DatabaseManager.getHelper().getBackupDao().create(bean);
		sf.setId(5);
		sf.setVersionCode(versionCode);
		sf.setLocalPath(null);
		return sf;
	}

	private Dialog use(SaveFile sf) {
		// The SaveFile is passed as the data extra. Clicking left_layout starts the use flow, and
		// the dialog it shows is returned.
		DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("data", sf)).setup().get();
		a.findViewById(R.id.left_layout).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Gives a string such as rwxr-xr-x, which needs a POSIX file system.
	 */
	private static String mode(File f) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
	}

	@Test
	public void rootRestoreOfDownloadedArchive() throws Exception {
		// With grant_root already set, the permission dialog is skipped and RecoveryDialog opens
		// directly.
		PreferenceStore.put("grant_root", true);
		SaveFile sf = downloaded("level 9", 3);
		// The save is overwritten after packing, so a successful restore visibly changes it back
		// to level 9.
		FileUtils.write(save, "level 1", "UTF-8");
		Dialog d = use(sf);
		assertTrue(d instanceof RecoveryDialog);
		waitFor(() -> "处理成功！".equals(text(d, R.id.tips_text)));
		assertEquals("level 9", FileUtils.readFileToString(save, "UTF-8"));
		// Other apps can neither read nor write the game's data, nor replace the busybox that root runs.
		assertEquals("rwxrwx--x", mode(save));
		// Two levels up from save is /data/data/<pkg>.
		assertEquals("rwxrwx--x", mode(save.getParentFile().getParentFile()));
		assertEquals("rwxr-xr-x", mode(new File(BusyboxUtils.getBusyboxPath(d.getContext()))));
		// The restore leaves a local backup of the replaced save on disk.
		assertTrue(new File(DatabaseManager.getLocalBackupBean(pkg).getLocalPath()).isFile());
		// After success the right button becomes the open button, and it launches the pkg.Main
		// activity registered in game().
		assertEquals("打开", text(d, R.id.right_btn));
		d.findViewById(R.id.right_btn).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(pkg + ".Main", open.getComponent().getClassName());
	}

	@Test
	public void otherVersionWarnsFirstAndFailureOffersRetry() throws Exception {
		PreferenceStore.put("grant_root", true);
		// Version 2 differs from the installed 3, so the dialog warns first and does nothing until
		// the right button is clicked.
		SaveFile sf = downloaded("level 9", 2);
		FileUtils.write(save, "level 1", "UTF-8");
		Dialog d = use(sf);
		idle();
		assertEquals("存档版本不通用，可能导致游戏无法启动，是否继续？", text(d, R.id.tips_text));
		// With su missing, the restore fails, the button turns to retry, and the save stays at
		// level 1.
		System.setProperty("gametools.su", "/nonexistent/su");
		d.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "重试".equals(text(d, R.id.right_btn)));
		assertEquals("失败了>_<", text(d, R.id.tips_text));
		assertEquals("level 1", FileUtils.readFileToString(save, "UTF-8"));
		System.clearProperty("gametools.su");
		// The game folder is emptied before the retry, so the retry succeeds but reports through a
		// toast that there was no save to back up.
		FileUtils.cleanDirectory(new File("/data/data/" + pkg));
		d.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "处理成功！".equals(text(d, R.id.tips_text)));
		assertEquals("新游戏没有存档备份哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("level 9", FileUtils.readFileToString(save, "UTF-8"));
	}

	@Test
	public void restoreThatCannotWriteTheSaveFails() throws Exception {
		PreferenceStore.put("grant_root", true);
		SaveFile sf = downloaded("level 9", 3);
		// The files folder is replaced by a plain file, so the save path cannot be written and the
		// restore must fail.
		FileUtils.deleteDirectory(save.getParentFile());
		FileUtils.write(save.getParentFile(), "not a folder", "UTF-8");
		Dialog d = use(sf);
		waitFor(() -> "重试".equals(text(d, R.id.right_btn)));
		assertEquals("失败了>_<", text(d, R.id.tips_text));
	}

	@Test
	public void rootPermissionDialogRecordsAnswer() throws Exception {
		// grant_root is unset, so use opens the permission dialog first. Confirming it records
		// grant_root as true and leads to a successful restore in a new dialog.
		SaveFile sf = downloaded("level 9", 3);
		Dialog d = use(sf);
		assertTrue(d instanceof RootPermissionDialog);
		assertEquals("需要Root权限才能处理存档，是否继续？", text(d, R.id.tips_text));
		d.findViewById(R.id.right_btn).performClick();
		Dialog granted = ShadowDialog.getLatestDialog();
		waitFor(() -> PreferenceStore.getBoolean("grant_root", false) && "处理成功！".equals(text(granted, R.id.tips_text)));

		PreferenceStore.put("grant_root", false);
		// /bin/false exits nonzero, so the su request is refused. The permission dialog stays open
		// with its go-root button, a failure dialog offers a retry, and grant_root stays false.
		System.setProperty("gametools.su", "/bin/false");
		Dialog refused = use(sf);
		refused.findViewById(R.id.right_btn).performClick();
		Dialog failed = ShadowDialog.getLatestDialog();
		waitFor(() -> "去Root".equals(text(refused, R.id.right_btn)) && refused.isShowing() && "重试".equals(text(failed, R.id.right_btn)));
		assertFalse(PreferenceStore.getBoolean("grant_root", true));

		// No su on the device: the no-root dialog comes at once.
		System.setProperty("gametools.su", "/nonexistent/su");
		Dialog noRoot = use(sf);
		assertEquals("失败了>_<，没有Root权限或储存空间不足。", text(noRoot, R.id.tips_text));
		noRoot.findViewById(R.id.right_btn).performClick();
		// The no-root dialog's button opens a market search for root.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://search?q=root", market.getDataString());
	}

	@Test
	public void restoreOriginalBringsBackLocalBackup() throws Exception {
		// The archive's row is switched to type 1 before the restore-original flow. A shared
		// archive is uploaded under a freshly registered user, and the test waits until the server
		// lists it.
		SaveFile sf = downloaded("level 1", 3);
		BackupBean local = DatabaseManager.getHelper().getBackupDao().queryForEq("packageName", pkg).get(0);
		local.setType(1);
		DatabaseManager.getHelper().getBackupDao().update(local);
		// This registration goes through the raw post helper with the password as plain JSON text,
		// unlike the encrypted request in AccountTest.
		OauthAccessToken token = new Gson().fromJson(JsonParser.parseString(post("/user/registerUser.action",
				"{\"username\":\"tester@x.com\",\"password\":\"secret\"}")).getAsJsonObject().get("oauthAccessToken"),
				OauthAccessToken.class);
		UArchiveBean shared = new UArchiveBean();
		shared.setPackageName(pkg);
		shared.setShare(true);
		shared.setLocalPath(local.getLocalPath());
		shared.setIconCachePath(local.getLocalPath());
		new ArchiveUploader(RuntimeEnvironment.getApplication()).upload(token, shared, null);
		// post runs inside waitFor, so the server is polled until its archive list contains the
		// package.
		waitFor(() -> post("/archive/getGameArchive.action", "{\"packageName\":\"" + pkg + "\"}").contains(pkg));
		FileUtils.write(save, "level 9", "UTF-8");

		// load() is called only once GameStore reports that it is not loading.
		waitFor(() -> !GameStore.getInstance().isLoading());
		GameStore.getInstance().load();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		ListView games = ((PullToRefreshListView) main.findViewById(R.id.app_list)).getRefreshableView();
		// The game list must hold exactly the one installed game before its row at position 0 is
		// clicked.
		waitFor(() -> games.getAdapter().getCount() == 1);
		games.performItemClick(null, 0, 0);
		idle();
		// The backup button shows only after a game is selected, and it opens the restore-original
		// dialog.
		assertEquals(View.VISIBLE, main.findViewById(R.id.backup_btn).getVisibility());
		main.findViewById(R.id.backup_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("恢复最初始的存档数据？", text(d, R.id.tips_text));
		d.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "处理成功！".equals(text(d, R.id.tips_text)));
		assertEquals("level 1", FileUtils.readFileToString(save, "UTF-8"));
	}

	/**
	 * Sends a raw HTTP POST with UTF-8 JSON and returns the body text, without going through the
	 * app's HttpParams. For an error status, getInputStream throws an IOException.
	 */
	private String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		return IOUtils.toString(c.getInputStream(), "UTF-8");
	}
}
