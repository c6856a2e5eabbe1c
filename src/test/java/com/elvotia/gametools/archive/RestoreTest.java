/*
 * Robolectric tests for restoring a downloaded server archive through DetailsActivity when su
 * cannot run and the game has a service for the action action.<pkg>.mzwservice. Each test packs a
 * save file into a gsv with ArchiveManager, records database rows for it and overwrites the live
 * save. It then taps use and polls the dialog's hint text while background work runs. One test
 * checks that a restore first keeps a local backup of the current data, so a second restore brings
 * that data back. The other checks the version-mismatch question and the retry offered after a
 * failed attempt.
 */
package com.elvotia.gametools.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.renveno.game.archive.core.ArchiveManager;
import com.renveno.game.archive.info.ArchvieFile;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Non-root restores: the game declares the mzw service, and su is missing. */
public class RestoreTest extends AppTestCase {

	/**
	 * The nanoTime suffix gives each test its own package name, so database rows and files left by
	 * another test never match this one.
	 */
	String pkg = "com.example.game" + System.nanoTime();
	File save, gsv;

	@Before
	public void game() throws Exception {
		// Points RootShell at a program that cannot start. Every root check then fails, and the
		// app has to take the non-root path.
		System.setProperty("gametools.su", "/nonexistent/su");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installGame(pkg, 3, "Game");
		ComponentName service = new ComponentName(pkg, pkg + ".MzwService");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
		// Makes an intent with the action action.<pkg>.mzwservice resolve to the game's service on
		// the Robolectric device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("action." + pkg + ".mzwservice"));
		// Reloads the installed-app store so that it sees the game installed just above.
		ApplicationStore.getInstance().load();
		save = new File("/data/data/" + pkg + "/files/save.dat");
		// The downloaded archive file for server archive 5; record() stores this path in the
		// database row.
		gsv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl.gsv");
	}

	@After
	public void clean() {
		System.clearProperty("gametools.su");
		FileUtils.deleteQuietly(new File("/data/data/" + pkg));
	}

	/** Packs the save into gsv as the game itself would. */
	private void pack(String content) throws Exception {
		FileUtils.write(save, content, "UTF-8");
		// The wrapper reports the game's package name, so ArchiveManager packs that game's data
		// rather than the test app's.
		ArchiveManager m = new ArchiveManager(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			public String getPackageName() {
				return pkg;
			}
		});
		m.setArchiveDir(gsv.getParentFile());
		ArchvieFile f = new ArchvieFile();
		f.setPackageName(pkg);
		f.setLocalPath(gsv.getPath());
		m.backupArchive(f);
	}

	private void record(int type, int versionCode, String path) throws Exception {
		BackupBean bean = new BackupBean();
		// Type 1 rows get sid 0 and other types get sid 5, which matches the server archive id
		// that use() opens.
		bean.setSid(type == 1 ? 0 : 5);
		bean.setType(type);
		bean.setPackageName(pkg);
		bean.setVersionCode(versionCode);
		bean.setLocalPath(path);
		DatabaseManager.getHelper().getBackupDao().create(bean);
	}

	/** Taps "use" on the details of downloaded server archive 5. */
	private Dialog use(int versionCode) {
		SaveFile sf = new SaveFile();
		sf.setPackageName(pkg);
		sf.setId(5);
		sf.setVersionCode(versionCode);
		DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("data", sf)).setup().get();
		a.findViewById(R.id.left_layout).performClick();
		// The dialog opened by the tap is read back from Robolectric's record of the latest dialog
		// shown.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		TextView v = (TextView) d.findViewById(id);
		// Returns null when the dialog has no such view yet, so waitFor keeps polling instead of
		// throwing.
		return v == null ? null : v.getText().toString();
	}

	@Test
	public void restoresAfterBackingUpCurrentData() throws Exception {
		pack("level 9");
		// The server row has version 3, the same as the installed game, so the restore proceeds
		// without the mismatch question.
		record(2, 3, gsv.getPath());
		// Changing the live save after packing makes the restore observable: the restore brings
		// back level 9, while the backup taken before it holds level 1.
		FileUtils.write(save, "level 1", "UTF-8");
		Dialog d = use(3);
		assertTrue(d instanceof RestoreDialog);
		waitFor(() -> "处理成功，是否打开游戏？".equals(text(d, R.id.hint_text)));
		assertEquals("level 9", FileUtils.readFileToString(save, "UTF-8"));
		BackupBean local = DatabaseManager.getLocalBackupBean(pkg);
		// Copies the local backup made before the first restore over dl.gsv, so a second use of
		// archive 5 should bring back level 1.
		FileUtils.copyFile(new File(local.getLocalPath()), gsv);
		Dialog again = use(3);
		waitFor(() -> "处理成功，是否打开游戏？".equals(text(again, R.id.hint_text)));
		assertEquals("level 1", FileUtils.readFileToString(save, "UTF-8"));
		// Two rows for the package, the recorded server row and one local backup; the second
		// restore does not add a third.
		assertEquals(2, DatabaseManager.getHelper().getBackupDao().queryForEq("packageName", pkg).size());
	}

	@Test
	public void versionMismatchAsksFirstAndFailureOffersRetry() throws Exception {
		pack("level 9");
		// The server row is version 2 while version 3 is installed, which triggers the mismatch
		// question before any work starts.
		record(2, 2, gsv.getPath());
		record(1, 3, "/nonexistent.gsv");
		FileUtils.write(save, "level 1", "UTF-8");
		FileUtils.copyFile(gsv, new File(gsv + ".bak"));
		// Moving the gsv aside makes the first attempt fail; it is moved back before the retry.
		gsv.delete();
		Dialog d = use(2);
		// Runs the queued main-thread work so the question text is set before it is read.
		idle();
		assertEquals("存档版本不同，可能导致游戏异常，是否继续？", text(d, R.id.hint_text));
		// right_button confirms continuing despite the version difference.
		d.findViewById(R.id.right_button).performClick();
		waitFor(() -> "重试".equals(text(d, R.id.right_button)));
		// With the archive file moved away, the restore fails and the dialog shows this failure
		// text.
		assertEquals("失败了>_<，没有Root权限或储存空间不足。", text(d, R.id.hint_text));
		FileUtils.moveFile(new File(gsv + ".bak"), gsv);
		// The same button, now labelled 重试, starts the restore again with the file back in place.
		d.findViewById(R.id.right_button).performClick();
		waitFor(() -> "处理成功，是否打开游戏？".equals(text(d, R.id.hint_text)));
		assertEquals("level 9", FileUtils.readFileToString(save, "UTF-8"));
	}
}
