/*
 * Checks that ApplicationStore knows a game installed before the app restarts, and that
 * package-added and package-removed broadcasts update it and call a registered listener once per
 * change.
 */
package com.elvotia.gametools.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elvotia.gametools.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationStoreTest extends AppTestCase {

	@Test
	public void storeFollowsInstallsAndRemovals() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		installGame("com.game.x", 3, "Game X");
		// Restarting after installGame lets the store find com.game.x when it is built.
		restartApp();
		ApplicationStore store = ApplicationStore.getInstance();
		assertEquals(3, store.getAppInfo("com.game.x").getVersionCode());
		assertFalse(store.isInstalled("com.game.y"));
		final int[] told = { 0 };
		store.registerListener(() -> told[0]++);
		installGame("com.game.y", 5, "Game Y");
		// The package manager change is followed by the broadcast; the listener counts 1 after the
		// add and 2 after the removal.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.y")));
		idle();
		assertEquals(1, told[0]);
		assertEquals(5, store.getAppInfo("com.game.y").getVersionCode());
		assertEquals("Game Y", store.getAppInfo("com.game.y").getAppName());
		shadowOf(app.getPackageManager()).deletePackage("com.game.x");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.x")));
		idle();
		assertEquals(2, told[0]);
		assertFalse(store.isInstalled("com.game.x"));
	}
}
