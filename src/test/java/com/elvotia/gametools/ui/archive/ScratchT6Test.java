package com.elvotia.gametools.ui.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.fragment.MainFragment;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.upload.ArchiveUploader;
import com.elvotia.gametools.upload.UArchiveBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.kymjs.aframe.http.StringCallBack;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class ScratchT6Test extends AppTestCase {

	Map<?, ?> post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(json.getBytes("UTF-8"));
		os.close();
		return new Gson().fromJson(new String((c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()).readAllBytes(), "UTF-8"), Map.class);
	}

	OauthAccessToken register(String user) throws Exception {
		Map<?, ?> t = (Map<?, ?>) post("/user/registerUser.action", "{\"username\":\"" + user + "\",\"password\":\"p\"}").get("oauthAccessToken");
		OauthAccessToken token = new OauthAccessToken();
		token.setUid((String) t.get("uid"));
		token.setToken((String) t.get("token"));
		token.setMark((String) t.get("mark"));
		token.setNickname("nick");
		return token;
	}

	void upload(OauthAccessToken token, String title, boolean share, int bytes) throws Exception {
		File gsv = File.createTempFile("arc", ".gsv");
		byte[] data = new byte[bytes];
		new java.util.Random(bytes).nextBytes(data);
		Files.write(gsv.toPath(), data);
		File icon = File.createTempFile("ico", ".png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UArchiveBean b = new UArchiveBean();
		b.setAppName("Game One");
		b.setPackageName("com.example.game");
		b.setVersionName("1.2");
		b.setVersionCode(3);
		b.setTitle(title);
		b.setDescription("desc " + title);
		b.setShare(share);
		b.setDateTimeMillis(System.currentTimeMillis());
		b.setLocalPath(gsv.getPath());
		b.setIconCachePath(icon.getPath());
		final String[] r = new String[1];
		new ArchiveUploader(GlobalApplication.context).upload(token, b, new StringCallBack() {
			@Override public void onSuccess(String t) { r[0] = t; }
			@Override public void onFailure(Throwable t, int e, String m) { r[0] = "fail " + m; }
		});
		waitFor(() -> r[0] != null);
		System.out.println("upload: " + r[0]);
	}

	public void hotx() throws Exception {
		long t0=System.currentTimeMillis();OauthAccessToken token = register("u@x.com");System.out.println("T reg "+(System.currentTimeMillis()-t0));
		upload(token, "first", true, 300000);
		System.out.println("T up "+(System.currentTimeMillis()-t0));MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		System.out.println("T main "+(System.currentTimeMillis()-t0));main.findViewById(R.id.fragment_bottom_hot).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.backup_list);
		waitFor(() -> list.getChildCount() > 0);
		System.out.println("T rows "+(System.currentTimeMillis()-t0));View row = list.getChildAt(0);
		System.out.println("row: " + ((TextView) row.findViewById(R.id.appname_text)).getText());
		row.findViewById(R.id.download_btn).performClick();
		for (int i = 0; i < 3; i++) {
			idle();
			row = list.getChildAt(0);
			TextView p = (TextView) row.findViewById(R.id.progress_text);
			System.out.println("progress " + p.getVisibility() + " " + p.getText() + " rec=" + row.findViewById(R.id.recovery_btn).getVisibility() + " toast=" + ShadowToast.getTextOfLatestToast());
			Thread.sleep(50);
		}
		System.out.println("T end "+(System.currentTimeMillis()-t0));System.out.println(post("/archive/getArchiveDetail.action", "{\"sid\":1}"));
	}

	static void drag(View v, float y0, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 50, y0, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * k, 2, 50, y0 + (y1 - y0) * k / 10, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, 1, 50, y1, 0));
	}

	void dump(android.widget.ListView l) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View r = l.getAdapter().getView(i, null, l);
			StringBuilder sb = new StringBuilder();
			collect(r, sb);
			System.out.println(" row " + i + ": " + sb);
		}
	}
	void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	@Test
	public void details() throws Exception {
		OauthAccessToken token = register("u@x.com");
		upload(token, "first", true, 3000);
		upload(token, "second", true, 2000);
		for (int i = 0; i < 12; i++) post("/gameBackup/recommend.action", "{\"sid\":1}");
		for (int i = 0; i < 3; i++) post("/gameBackup/download.action", "{\"sid\":1}");
		for (int i = 1; i <= 11; i++) System.out.println(post("/archive/postComment.action", "{\"uid\":\"" + token.getUid() + "\",\"token\":\"" + token.getToken() + "\",\"mark\":\"" + token.getMark() + "\",\"archiveCommentPostBean\":{\"sid\":1,\"content\":\"c" + i + "\"}}"));
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.fragment_bottom_hot).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.backup_list);
		waitFor(() -> list.getChildCount() > 1);
		list.getChildAt(1).findViewById(R.id.hot_backup_item).performClick();
		android.content.Intent it = shadowOf(main).getNextStartedActivity();
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, it).setup().get();
		com.handmark.pulltorefresh.library.PullToRefreshListView ptr = (com.handmark.pulltorefresh.library.PullToRefreshListView) d.findViewById(R.id.details_list);
		ListView dl = ptr.getRefreshableView();
		for (int i = 0; i < 40; i++) { idle(); Thread.sleep(50); }
		System.out.println("count " + dl.getAdapter().getCount() + " toast " + ShadowToast.getTextOfLatestToast() + " loading " + d.loading + " commenting " + d.commenting);
		dump(dl);
		System.out.println("left " + ((TextView) d.findViewById(R.id.left_text)).getText() + " right " + ((TextView) d.findViewById(R.id.right_text)).getText());
		dl.setSelection(dl.getAdapter().getCount() - 1);
		idle();
		System.out.println("h " + ptr.getHeight() + " dl " + dl.getHeight() + " last " + dl.getLastVisiblePosition() + " count " + dl.getCount() + " children " + dl.getChildCount()+ " bottom " + dl.getChildAt(dl.getChildCount()-1).getBottom());
		drag(ptr, 400, 20);
		System.out.println("refreshing " + ptr.isRefreshing());
		waitFor(() -> dl.getAdapter().getCount() > 12);
		dump(dl);
		// logged out comment
		d.findViewById(R.id.right_layout).performClick();
		System.out.println("logged out -> " + shadowOf(d).getNextStartedActivity());
		com.elvotia.gametools.http.AccountManager.setAccessToken(token);
		com.elvotia.gametools.http.AccountManager.setLoggedIn(true);
		d.findViewById(R.id.right_layout).performClick();
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dlg.findViewById(R.id.comment_edit)).setText("mine");
		dlg.findViewById(R.id.comment_submit_btn).performClick();
		waitFor(() -> "发送评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500); idle();
		dump(dl);
		// left button
		d.findViewById(R.id.left_layout).performClick();
		System.out.println("left after click " + ((TextView) d.findViewById(R.id.left_text)).getText());
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("first"));
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " left " + ((TextView) d.findViewById(R.id.left_text)).getText());
		d.findViewById(R.id.left_layout).performClick();
		idle();
		System.out.println("after restore click: dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " started " + shadowOf(d).getNextStartedActivity());
		// second: no comments
		list.getChildAt(0).findViewById(R.id.hot_backup_item).performClick();
		DetailsActivity d2 = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView dl2 = ((com.handmark.pulltorefresh.library.PullToRefreshListView) d2.findViewById(R.id.details_list)).getRefreshableView();
		waitFor(() -> dl2.getAdapter().getCount() > 1);
		dump(dl2);
	}
}
