/*
 * Robolectric tests of MainFragment's backup tab. The first test adds installed games through the
 * AddAppList picker. The second taps a game, which first checks the network, then the login, and
 * then opens ArchiveEdit; that dialog's result starts BackupDialog with a SaveFile.
 * openBackupTab() stores the activity and its inner list in fields, and addGames() relies on them,
 * so every test opens the tab before adding games. The static helpers register fake launchable
 * games with the shadow package manager.
 */
package com.elvotia.gametools.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.ui.archive.BackupDialog;
import com.elvotia.gametools.view.AddAppList;
import com.elvotia.gametools.view.ArchiveEdit;
import com.elvotia.gametools.view.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class BackupTabTest extends AppTestCase {

	/**
	 * Set by openBackupTab(); addGames() and the tests read started activities from it.
	 */
	MainFragment main;

	/**
	 * The ListView inside the pull-to-refresh view; it has header views, so row positions are
	 * offset by getHeaderViewsCount().
	 */
	ListView list;

	@Before
	public void freshApp() throws Exception {
		// The app's singletons and database outlive a test.
		restartApp();
	}

	/**
	 * Both tests open the tab before any game is chosen, so the empty hint becoming visible marks
	 * the end of the tab's first load.
	 */
	void openBackupTab() throws Exception {
		main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.fragment_bottom_backup).performClick();
		final View empty = main.findViewById(R.id.null_hint_layout);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		list = ((PullToRefreshListView) main.findViewById(R.id.local_game_list)).getRefreshableView();
	}

	/** Installs a game that can be started from the launcher. */
	static void installLaunchable(String pkg, int version, String label) throws Exception {
		installGame(pkg, version, label);
		// The activity is named pkg + ".Main" and gets a MAIN/LAUNCHER filter, so
		// launcher-activity queries for the package find it.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		pm.addIntentFilterForActivity(c, f);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the app list from the add button, taps the rows of the given games, confirms; returns the names offered. */
	String addGames(String... labels) {
		main.findViewById(R.id.title_right_btn).performClick();
		// The add button must start its screen for a result; this intent is reused at the end to
		// hand the picker's result back to main.
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AddAppList.class.getName(), add.getComponent().getClassName());
		// The picker is built from the very intent main started, so it sees the same extras.
		AddAppList a = Robolectric.buildActivity(AddAppList.class, add).setup().get();
		ListView l = (ListView) a.findViewById(R.id.add_app_list);
		String offered = "";
		// Names are read from attached child rows only, one name and a comma each, before anything
		// is tapped.
		for (int i = 0; i < l.getChildCount(); i++) {
			offered += text(l.getChildAt(i), R.id.game_item_name) + ",";
		}
		for (String label : labels) {
			// Each tap redraws the list, reusing its rows.
			for (int i = 0; i < l.getChildCount(); i++) {
				// Rows are rescanned by label on every pass, because a position found before a tap
				// may hold another game afterwards.
				if (label.equals(text(l.getChildAt(i), R.id.game_item_name))) {
					l.getChildAt(i).findViewById(R.id.game_item).performClick();
				}
			}
			idle();
		}
		a.findViewById(R.id.title_function).performClick();
		// The picker's own result intent is delivered to main as RESULT_OK, as the real return
		// from the picker would be.
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		idle();
		// Cleared so later getNextStartedActivity() calls in a test see only activities started
		// after this point.
		shadowOf(main).clearNextStartedActivities();
		return offered;
	}

	@Test
	public void addButtonAddsCheckedGamesListedByName() throws Exception {
		installLaunchable("com.game.a", 3, "Beta");
		installLaunchable("com.game.b", 2, "Alpha");
		installLaunchable("com.game.c", 1, "Gamma");
		openBackupTab();
		// The adapter count includes header views, so subtracting them leaves 0 game rows before
		// anything is added.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// Beta (version 3) is chosen before Alpha (version 2); the rows are then expected in name
		// order, Alpha first.
		addGames("Beta", "Alpha");
		assertEquals(2, list.getChildCount() - list.getHeaderViewsCount());
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("Alpha", text(first, R.id.appname_text));
		// The version 2 given to installLaunchable shows as "2.0" in the description.
		assertEquals("版本：2.0", text(first, R.id.game_item_description));
		assertNotNull(((ImageView) first.findViewById(R.id.game_item_image)).getDrawable());
		assertEquals("Beta", text(list.getChildAt(list.getHeaderViewsCount() + 1), R.id.appname_text));

		// Games already chosen are not offered again.
		String offered = addGames("Gamma");
		// The offered names are passed as the failure message, so a failed check shows what the
		// picker listed.
		assertFalse(offered, offered.contains("Alpha") || offered.contains("Beta"));
		assertEquals(3, list.getChildCount() - list.getHeaderViewsCount());
	}

	@Test
	public void tapGameChecksNetworkAndLoginThenEditStartsBackup() throws Exception {
		installLaunchable("com.game.a", 2, "Alpha");
		// The game's own archive service, so the backup starts without root.
		ComponentName svc = new ComponentName("com.game.a", "com.game.a.S");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addServiceIfNotPresent(svc);
		// The filter action is built from the package name as "action." + package + ".mzwservice";
		// with this service present, the SaveFile is expected to have isRootWay() false.
		pm.addIntentFilterForService(svc, new IntentFilter("action.com.game.a.mzwservice"));
		openBackupTab();
		addGames("Alpha");
		View game = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.backup_layout);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network is saved so it can be restored after simulating no connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		game.performClick();
		assertEquals("没有可用网络！", ShadowToast.getTextOfLatestToast());
		// Without a network only the toast appears; no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online but logged out, the tap opens LoginActivity instead of the editor.
		game.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		OauthAccessToken token = new OauthAccessToken();
		token.setUid("7");
		AccountManager.setAccessToken(token);
		AccountManager.setLoggedIn(true);
		// With a token and the logged-in flag set, the same tap opens ArchiveEdit for a result.
		game.performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ArchiveEdit.class.getName(), edit.getComponent().getClassName());
		shadowOf(main).clearNextStartedActivities();

		ArchiveEdit dialog = Robolectric.buildActivity(ArchiveEdit.class, edit).setup().get();
		EditText title = (EditText) dialog.findViewById(R.id.archive_title);
		EditText desc = (EditText) dialog.findViewById(R.id.archive_desc);
		// The title field is prefilled with the game's label.
		assertEquals("Alpha", title.getText().toString());
		// Each row holds title, description and expected toast: a blank title, a blank
		// description, and a description ending in a surrogate pair (the emoji case) are each
		// refused.
		String[][] refused = { { " ", "d", "请输入标题后再进行备份" }, { "t", "  ", "请输入存档描述信息后再进行备份" },
				{ "t", "d\uD83D\uDE00", "输入内容暂不支持emoji字符,请重新输入" } };
		for (String[] r : refused) {
			title.setText(r[0]);
			desc.setText(r[1]);
			dialog.findViewById(R.id.backup).performClick();
			// The message names the row as title/description, so a failure shows which input
			// slipped through.
			assertEquals(r[0] + "/" + r[1], r[2], ShadowToast.getTextOfLatestToast());
			assertFalse(dialog.isFinishing());
		}
		title.setText("Level 3");
		desc.setText("before the boss");
		dialog.findViewById(R.id.backup).performClick();
		// Only valid input finishes the dialog; the refused rows above leave it open.
		assertTrue(dialog.isFinishing());
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		idle();

		Intent backup = shadowOf(main).getNextStartedActivity();
		assertEquals(BackupDialog.class.getName(), backup.getComponent().getClassName());
		// The SaveFile under "data" carries the package, title and description entered in the
		// dialog.
		SaveFile file = (SaveFile) backup.getSerializableExtra("data");
		assertEquals("com.game.a", file.getPackageName());
		assertEquals("Level 3", file.getTitle());
		assertEquals("before the boss", file.getDescription());
		assertFalse(file.isRootWay());
	}
}
