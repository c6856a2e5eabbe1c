package com.elvotia.gametools;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import server.ArchiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The app as Android starts it (GlobalApplication from the manifest), pointed at the archive
 * server stand-in running on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ArchiveServer server;

	protected File serverDir;

	@Before
	public void startServer() throws Exception {
		serverDir = Files.createTempDirectory("archive-server").toFile();
		server = ArchiveServer.start(0, serverDir);
		System.setProperty("gametools.server", server.getAddress());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		System.clearProperty("gametools.server");
		dropSingletons();
	}

	/** Runs what the main looper has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}

	/** Installs a game on the Robolectric device. */
	protected static PackageInfo installGame(String packageName, int versionCode, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.dataDir = "/data/data/" + packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	/** A restart of the app's process: drops its singletons and open database, runs GlobalApplication again. */
	protected static void restartApp() throws Exception {
		dropSingletons();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** The app's singletons outlive a test in Robolectric's sandbox: the next test starts without them. */
	private static void dropSingletons() throws Exception {
		com.elvotia.gametools.db.DatabaseManager.getHelper().close();
		for (String s : new String[] { "db.DatabaseManager.helper", "store.BackupStore.instance",
				"store.ApplicationStore.instance", "store.GameStore.instance", "downloader.BackupDownloader.instance",
				"mzw.download.DownloadModule.instance", "utils.BackupUtil.rootDialog" }) {
			int dot = s.lastIndexOf('.');
			java.lang.reflect.Field f = Class.forName("com.elvotia.gametools." + s.substring(0, dot))
					.getDeclaredField(s.substring(dot + 1));
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
