/*
 * Robolectric tests of the app's local storage: backup records, search history, chosen games and
 * downloaded archives, checked through DatabaseManager, BackupStore, ArchiveDao and the
 * MainFragment screens. Every test starts after restartApp() in start(). Each test writes records
 * with the backup() helper, the DAOs or the UI. Several call restartApp() again, so the assertions
 * read data that must have survived the restart.
 */
package com.elvotia.gametools.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.dao.ArchiveDao;
import com.elvotia.gametools.fragment.MainFragment;
import com.elvotia.gametools.info.SimpleAppInfo;
import com.elvotia.gametools.store.BackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocalDataTest extends AppTestCase {

	@Before
	public void start() throws Exception {
		restartApp();
	}

	/**
	 * Creates and persists a backup record for package "com.game.x" with cid fixed at 1; the
	 * returned bean carries the id that create() assigns, which the first test keeps to tell
	 * duplicates apart.
	 */
	private static BackupBean backup(int type, int sid, String path) throws Exception {
		BackupBean bean = new BackupBean();
		bean.setPackageName("com.game.x");
		bean.setType(type);
		bean.setSid(sid);
		bean.setCid(1);
		bean.setLocalPath(path);
		DatabaseManager.getHelper().getBackupDao().create(bean);
		return bean;
	}

	/**
	 * Builds and fully sets up MainFragment, then clicks the bottom tab view whose id is given;
	 * idle() runs the posted work so the tab's views exist when the caller looks them up.
	 */
	private static MainFragment openTab(int tab) {
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	@Test
	public void localBackupFoundAfterRestartAndDeleted() throws Exception {
		// Only the type-1 record points at a real file, so its deletion can be checked with
		// file.exists(); the type-2 paths under "/none" never exist.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.gsv");
		assertTrue(file.createNewFile());
		backup(1, 0, file.getPath());
		backup(2, 7, "/none/old.gsv");
		// Both type-2 records share sid 7 and cid 1; the later one's id is kept because
		// getMzwBackupBean(7, 1) is expected to return it, not the older one.
		int newest = backup(2, 7, "/none/new.gsv").getId();
		restartApp();
		assertEquals(file.getPath(), DatabaseManager.getLocalBackupBean("com.game.x").getLocalPath());
		assertFalse(DatabaseManager.existLocalBackupBean("com.game.y"));
		assertEquals(newest, DatabaseManager.getMzwBackupBean(7, 1).getId());
		// backup() always sets cid 1, so cid 2 matches nothing; sid 0 belongs only to the type-1
		// record, which the type-2 lookup on the next line must not find.
		assertFalse(DatabaseManager.existMzwBackupBean(7, 2));
		assertFalse(DatabaseManager.existMzwBackupBean(0, 1));
		BackupStore store = BackupStore.getInstance();
		// All three records are counted, both sid-7 duplicates included.
		assertEquals(3, store.getCount());
		// The assertions that follow need index 0 to be the type-1 record, since its file and its
		// local lookup must both be gone afterwards.
		store.deleteBackups(Collections.singletonList(store.getBackup(0)));
		assertFalse(file.exists());
		assertFalse(DatabaseManager.existLocalBackupBean("com.game.x"));
		assertEquals(2, store.getCount());
	}

	@Test
	public void searchHistoryComesBackWithoutDuplicates() throws Exception {
		MainFragment main = openTab(R.id.fragment_bottom_hot);
		main.findViewById(R.id.title_right_btn).performClick();
		idle();
		final View results = main.findViewById(R.id.search_list);
		// "zelda" is searched twice to check that a repeated key gives one history row; hiding the
		// results first makes waitFor wait for this search's answer rather than pass on the
		// previous one.
		for (String key : new String[] { "zelda", "mario", "zelda" }) {
			results.setVisibility(View.GONE);
			((EditText) main.findViewById(R.id.search_edit)).setText(key);
			main.findViewById(R.id.title_right_btn).performClick();
			waitFor(() -> results.getVisibility() == View.VISIBLE); // the search's answer is shown
		}
		// Closing and reopening the search rebuilds the history list from what was stored.
		main.findViewById(R.id.title_left_btn).performClick();
		idle();
		main.findViewById(R.id.title_right_btn).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.search_history_list);
		ListAdapter rows = list.getAdapter();
		assertEquals(3, rows.getCount()); // two keys and the clear-history footer
		// The second "zelda" search does not move that key ahead of "mario".
		assertEquals("mario", ((TextView) rows.getView(0, null, list).findViewById(R.id.search_history_text)).getText().toString());
		assertEquals("zelda", ((TextView) rows.getView(1, null, list).findViewById(R.id.search_history_text)).getText().toString());
	}

	@Test
	public void chosenGamesPersistAcrossRestart() throws Exception {
		installGame("com.game.x", 3, "Game X");
		MainFragment main = openTab(R.id.fragment_bottom_backup);
		main.findViewById(R.id.title_right_btn).performClick();
		// The started intent is kept so the picker's answer can be delivered to it, standing in
		// for the add-game screen.
		Intent add = shadowOf(main).getNextStartedActivity();
		SimpleAppInfo game = new SimpleAppInfo();
		game.setPackageName("com.game.x");
		// Only the package name is set; the label checked after the restart must therefore come
		// from the installed package, "Game X".
		ArrayList<SimpleAppInfo> chosen = new ArrayList<SimpleAppInfo>(Collections.singletonList(game));
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
		restartApp();
		final ListView list = ((PullToRefreshListView) openTab(R.id.fragment_bottom_backup)
				.findViewById(R.id.local_game_list)).getRefreshableView();
		// The list loads asynchronously after the restart, so the test waits for exactly one row
		// before reading it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Game X", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.appname_text)).getText().toString());
	}

	@Test
	public void archiveIsDownloadedOnlyWhileItsFileExists() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.gsv");
		// The record's path points at a file that is not created until after the first checks.
		ArchiveBean bean = new ArchiveBean();
		bean.setUid("7");
		bean.setSid(3);
		bean.setCid(1);
		bean.setLocalPath(file.getPath());
		DatabaseManager.getHelper().getArchiveDao().create(bean);
		ArchiveDao dao = new ArchiveDao();
		// exists() matches the record by sid and cid alone, while isDownloaded() also needs the
		// file on disk: false before createNewFile(), true after.
		assertTrue(dao.exists(3, 1));
		assertFalse(dao.isDownloaded(3, 1));
		assertTrue(file.createNewFile());
		assertTrue(dao.isDownloaded(3, 1));
		assertFalse(dao.exists(3, 2));
	}
}
