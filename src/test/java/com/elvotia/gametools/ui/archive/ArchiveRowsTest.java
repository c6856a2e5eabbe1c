/*
 * Tests of the download button on archive rows in the hot list, search results and same-name list,
 * and of the details screen's left button; its static helpers are also imported by
 * ArchiveDetailsTest. The helpers send JSON to the test server over HTTP: account registers a
 * user, upload sends an archive through ArchiveUploader, and detail reads one field back. For
 * stalled or failing downloads, the server address is briefly pointed at a local ServerSocket, so
 * the test decides when the response comes and what it contains.
 */
package com.elvotia.gametools.ui.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.fragment.MainFragment;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.upload.ArchiveUploader;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.view.RootPermissionDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.kymjs.aframe.http.StringCallBack;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

public class ArchiveRowsTest extends AppTestCase {

	/**
	 * Posts json to the address in the gametools.server property plus path. For status 400 or more
	 * it reads the error stream, so failure bodies parse too. Gson parses into a Map, where
	 * numbers come back as Double.
	 */
	static Map<?, ?> call(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gametools.server") + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new Gson().fromJson(new String(in.readAllBytes(), "UTF-8"), Map.class);
	}

	static int detail(int sid, String key) throws Exception {
		Object v = call("/archive/getArchiveDetail.action", "{\"sid\":" + sid + "}").get(key);
		// Booleans become 1 or 0 and numbers are truncated, so a share of true gives 1 and a
		// downloadCount of 1.0 gives 1.
		return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
	}

	static OauthAccessToken account(String user) throws Exception {
		Map<?, ?> t = (Map<?, ?>) call("/user/registerUser.action", "{\"username\":\"" + user + "\",\"password\":\"p\"}").get("oauthAccessToken");
		OauthAccessToken token = new OauthAccessToken();
		token.setUid((String) t.get("uid"));
		token.setToken((String) t.get("token"));
		token.setMark((String) t.get("mark"));
		// The nickname is set only on the returned token; the comment test expects "nick" as the
		// author name.
		token.setNickname("nick");
		return token;
	}

	/** Puts an archive of the game com.example.game on the server the way the app uploads. */
	static void upload(OauthAccessToken token, String title, boolean share, int size) throws Exception {
		// The archive content is random bytes seeded with size, so two uploads of equal size get
		// equal bytes; the icon is an 8x8 PNG.
		File gsv = File.createTempFile("arc", ".gsv"), icon = File.createTempFile("ico", ".png");
		gsv.deleteOnExit();
		icon.deleteOnExit();
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(gsv.toPath(), data);
		try (OutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UArchiveBean b = new UArchiveBean();
		b.setAppName("Game One");
		b.setPackageName("com.example.game");
		b.setVersionName("1.2");
		b.setVersionCode(3);
		b.setTitle(title);
		b.setDescription("about " + title);
		b.setShare(share);
		b.setLocalPath(gsv.getPath());
		b.setIconCachePath(icon.getPath());
		// r[0] receives either the success body or the failure message; the assertion requires
		// "80001" in it and shows r[0] when it fails.
		final String[] r = new String[1];
		new ArchiveUploader(GlobalApplication.context).upload(token, b, new StringCallBack() {
			public void onSuccess(String t) { r[0] = t; }
			public void onFailure(Throwable t, int e, String m) { r[0] = m; }
		});
		waitFor(() -> r[0] != null);
		assertTrue(r[0], r[0].contains("80001"));
	}

	static MainFragment start(String link) throws Exception {
		restartApp();
		// A null link starts with ACTION_MAIN; otherwise the link is sent as ACTION_VIEW, which
		// the tests use with a gsvsearch link before reading search_list.
		Intent i = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		return Robolectric.buildActivity(MainFragment.class, i).setup().get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView rows(View list) throws Exception {
		// Accepts either a plain ListView or a PullToRefreshListView, and returns only after at
		// least one child is laid out, so getChildAt(0) is usable.
		ListView l = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
		waitFor(() -> l.getChildCount() > 0);
		return l;
	}

	static boolean shown(ListView l, int row, int id) {
		// isShown is true only when the view and all its ancestors are visible.
		return l.getChildAt(row).findViewById(id).isShown();
	}

	/** Clicks the first row's download button with the server's address pointed at slow; returns its request's socket. */
	static Socket clickDownloadHeld(ListView l, ServerSocket slow) throws Exception {
		String real = System.getProperty("gametools.server");
		// Without a connection within 20 seconds, accept throws instead of hanging the test.
		slow.setSoTimeout(20000);
		System.setProperty("gametools.server", "http://127.0.0.1:" + slow.getLocalPort());
		l.getChildAt(0).findViewById(R.id.download_btn).performClick();
		Socket s = slow.accept();
		// The real address is restored as soon as the single request arrives, so later calls reach
		// the test server again.
		System.setProperty("gametools.server", real);
		return s;
	}

	/** Clicks the row's download button and checks the row, the file and the server's count. */
	void download(ListView l, int row) throws Exception {
		l.getChildAt(row).findViewById(R.id.download_btn).performClick();
		// Finished means the restore button is shown and the progress text hidden. The saved file
		// must equal the single file under archives/1, and the server must count one download.
		waitFor(() -> shown(l, row, R.id.recovery_btn) && !shown(l, row, R.id.progress_text));
		assertFalse(shown(l, row, R.id.download_btn));
		File got = new File(DatabaseManager.getMzwBackupBean(1, 0).getLocalPath());
		assertArrayEquals(Files.readAllBytes(new File(serverDir, "archives/1").listFiles()[0].toPath()), Files.readAllBytes(got.toPath()));
		assertEquals(1, detail(1, "downloadCount"));
	}

	@Test
	public void hotRowShowsConnectingThenPercentThenOffersRestore() throws Exception {
		upload(account("a@x.com"), "first", true, 40000);
		MainFragment main = start(null);
		main.findViewById(R.id.fragment_bottom_hot).performClick();
		idle();
		ListView l = rows(main.findViewById(R.id.backup_list));
		byte[] data = Files.readAllBytes(new File(serverDir, "archives/1").listFiles()[0].toPath());
		// Bound to loopback on a free port with a backlog of 1, for the single request
		// clickDownloadHeld accepts.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket s = clickDownloadHeld(l, slow);
			waitFor(() -> "连接中".equals(text(l.getChildAt(0), R.id.progress_text)));
			assertFalse(shown(l, 0, R.id.download_btn));
			// The loop after this reads the request line and headers until the blank line before
			// answering.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			while (!in.readLine().isEmpty()) ;
			OutputStream out = s.getOutputStream();
			// Declaring the full length and then sending the first 20000 of 40000 bytes makes the
			// row show 20000/40000 = 50%.
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes());
			out.write(data, 0, 20000);
			out.flush();
			waitFor(() -> "50%".equals(text(l.getChildAt(0), R.id.progress_text)));
			// The rest of the body is written before the socket closes, so the download completes
			// with the full data.
			out.write(data, 20000, 20000);
			s.close();
		}
		waitFor(() -> shown(l, 0, R.id.recovery_btn) && !shown(l, 0, R.id.progress_text));
		assertArrayEquals(data, Files.readAllBytes(new File(DatabaseManager.getMzwBackupBean(1, 0).getLocalPath()).toPath()));
		assertEquals(1, detail(1, "downloadCount"));
	}

	@Test
	public void searchRowDownloadsTheServersFile() throws Exception {
		upload(account("a@x.com"), "first", true, 30000);
		download(rows(start("mzw://gsvsearch?key=first").findViewById(R.id.search_list)), 0);
	}

	/** Installs com.example.game with its launcher activity, so that My games lists it. */
	static void installLaunchableGame() {
		// My games lists only launchable apps, hence the added activity with a MAIN and LAUNCHER
		// filter.
		installGame("com.example.game", 3, "Game One");
		ComponentName c = new ComponentName("com.example.game", "com.example.game.Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(GlobalApplication.context.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(GlobalApplication.context.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/** The same-name archives of the first game in My games. */
	static ListView sameNameRows(MainFragment main) throws Exception {
		ListView games = rows(main.findViewById(R.id.app_list));
		// Positions include header views, so the first game sits at index getHeaderViewsCount().
		games.performItemClick(games.getChildAt(games.getHeaderViewsCount()), games.getHeaderViewsCount(), 0);
		idle();
		return rows(main.findViewById(R.id.sf_list));
	}

	@Test
	public void sameNameRowDownloadsTheServersFile() throws Exception {
		installLaunchableGame();
		upload(account("a@x.com"), "first", true, 30000);
		download(sameNameRows(start(null)), 0);
	}

	@Test
	public void failedDownloadSaysSoAndOffersDownloadAgain() throws Exception {
		upload(account("a@x.com"), "first", true, 1000);
		ListView l = rows(start("mzw://gsvsearch?key=first").findViewById(R.id.search_list));
		// Deleting the server's archive file makes the download fail: a toast, the download button
		// back, no backup bean stored and downloadCount still 0.
		for (File f : new File(serverDir, "archives/1").listFiles()) f.delete();
		l.getChildAt(0).findViewById(R.id.download_btn).performClick();
		waitFor(() -> "first 下载失败".equals(ShadowToast.getTextOfLatestToast()) && shown(l, 0, R.id.download_btn));
		assertFalse(shown(l, 0, R.id.recovery_btn));
		assertNull(DatabaseManager.getMzwBackupBean(1, 0));
		assertEquals(0, detail(1, "downloadCount"));
	}

	/** Clicks the row's download button; the server answers 404 once the row shows its progress. */
	static void failDownload(ListView l) throws Exception {
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket s = clickDownloadHeld(l, slow);
			// The 404 is sent only after the row shows progress, so the failure has to hide a row
			// that is already showing progress.
			waitFor(() -> shown(l, 0, R.id.progress_text));
			s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
			s.close();
		}
		// After the 404, the download button returns and both the progress text and the download
		// bar are hidden.
		waitFor(() -> shown(l, 0, R.id.download_btn));
		assertFalse(shown(l, 0, R.id.progress_text));
		assertFalse(shown(l, 0, R.id.download_bar));
	}

	@Test
	public void failedDownloadOnSameNameAndHotRowsHidesProgress() throws Exception {
		// Runs the same failure on the same-name list first, then on the hot list in the same
		// MainFragment.
		installLaunchableGame();
		upload(account("a@x.com"), "first", true, 1000);
		MainFragment main = start(null);
		failDownload(sameNameRows(main));
		main.findViewById(R.id.fragment_bottom_hot).performClick();
		idle();
		failDownload(rows(main.findViewById(R.id.backup_list)));
	}

	@Test
	public void leftButtonDownloadsThenStartsRestore() throws Exception {
		upload(account("a@x.com"), "first", true, 1000);
		MainFragment main = start("mzw://gsvsearch?key=first");
		rows(main.findViewById(R.id.search_list)).getChildAt(0).findViewById(R.id.result_item).performClick();
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The left button goes from the download text to downloading on click and to use once the
		// finished toast appears; clicking it again opens a RootPermissionDialog.
		assertEquals("下载", text(d.getWindow().getDecorView(), R.id.left_text));
		d.findViewById(R.id.left_layout).performClick();
		assertEquals("下载中", text(d.getWindow().getDecorView(), R.id.left_text));
		waitFor(() -> "first 下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("使用", text(d.getWindow().getDecorView(), R.id.left_text));
		assertEquals(1, detail(1, "downloadCount"));
		d.findViewById(R.id.left_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RootPermissionDialog);
	}
}
