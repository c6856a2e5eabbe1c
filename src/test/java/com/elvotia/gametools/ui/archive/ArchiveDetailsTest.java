/*
 * Tests of the archive details screen, reached by clicking rows in MainFragment's hot list, search
 * results or manage list. It reuses ArchiveRowsTest's statics (account, upload, call, detail,
 * start, rows, text) to put data on the test server. open builds the DetailsActivity from the
 * intent a row click started, list waits until something follows the summary item, and pullUp
 * drags the list upward, which the tests use to load the next comment page or to trigger a failing
 * request.
 */
package com.elvotia.gametools.ui.archive;

import static com.elvotia.gametools.ui.archive.ArchiveRowsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.fragment.MainFragment;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArchiveDetailsTest extends AppTestCase {

	/**
	 * getNextStartedActivity takes the intent from the queue, so each row click must come right
	 * before this build.
	 */
	static DetailsActivity open(Activity from, View row) {
		row.performClick();
		return Robolectric.buildActivity(DetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static ListView list(DetailsActivity d) throws Exception {
		ListView l = rows(d.findViewById(R.id.details_list));
		// Item 0 is the archive summary; a count above 1 means comments or the empty placeholder
		// have arrived.
		waitFor(() -> l.getAdapter().getCount() > 1);
		return l;
	}

	static String item(ListView l, int i, int id) {
		return text(l.getAdapter().getView(i, null, l), id);
	}

	static String bar(DetailsActivity d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/**
	 * Sends a down at y=350, moves from 320 up to 20 in 30-pixel steps, then an up at 20, all with
	 * the same timestamp: an upward drag of 330 pixels on the list.
	 */
	static void pullUp(DetailsActivity d) {
		View v = d.findViewById(R.id.details_list);
		long at = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 350, 0));
		for (int y = 320; y >= 20; y -= 30)
			v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, 50, 20, 0));
	}

	/**
	 * Sets the token and the logged-in flag directly, without going through LoginActivity.
	 */
	static void login(OauthAccessToken t) {
		AccountManager.setAccessToken(t);
		AccountManager.setLoggedIn(true);
	}

	@Test
	public void detailsShowTheArchiveAndPageItsComments() throws Exception {
		OauthAccessToken t = account("a@x.com");
		upload(t, "first", true, 3000);
		upload(t, "second", true, 2000);
		// Gives archive sid 1 twelve recommendations, three downloads and eleven comments, c1 to
		// c11.
		for (int i = 0; i < 12; i++) call("/gameBackup/recommend.action", "{\"sid\":1}");
		for (int i = 0; i < 3; i++) call("/gameBackup/download.action", "{\"sid\":1}");
		for (int i = 1; i <= 11; i++) call("/archive/postComment.action", "{\"uid\":\"" + t.getUid() + "\",\"token\":\"" + t.getToken()
				+ "\",\"mark\":\"" + t.getMark() + "\",\"archiveCommentPostBean\":{\"sid\":1,\"content\":\"c" + i + "\"}}");
		MainFragment main = start(null);
		main.findViewById(R.id.fragment_bottom_hot).performClick();
		idle();
		ListView hot = rows(main.findViewById(R.id.backup_list));
		// Child 1 of the hot list is sid 1, the archive that received the comments; child 0 is
		// opened later as the one without comments.
		DetailsActivity d = open(main, hot.getChildAt(1).findViewById(R.id.hot_backup_item));
		ListView l = list(d);
		// Eleven rows are the summary plus a first page of ten comments, newest first: c11 at 1
		// down to c2 at 10. After scrolling to the end and pulling up, c1 arrives as row 11.
		assertEquals(11, l.getAdapter().getCount());
		assertEquals("下载：3次", item(l, 0, R.id.details_download_count_text));
		assertEquals("版本：1.2", item(l, 0, R.id.details_version_text));
		// The 3000-byte upload is shown as "3.00 kB", and the twelve recommendations as "10+".
		assertEquals("3.00 kB", item(l, 0, R.id.details_size_text));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(detail(1, "shareTime") * 1000L));
		assertEquals(day, item(l, 0, R.id.details_date_text));
		assertEquals("10+", item(l, 0, R.id.details_like_text));
		assertEquals("玩家评论(11)", item(l, 0, R.id.details_comment_title_text));
		assertEquals("c11", item(l, 1, R.id.comment_content_text));
		assertEquals("c2", item(l, 10, R.id.comment_content_text));
		l.setSelection(10);
		idle();
		pullUp(d);
		waitFor(() -> l.getAdapter().getCount() == 12);
		assertEquals("c1", item(l, 11, R.id.comment_content_text));

		d = open(main, hot.getChildAt(0).findViewById(R.id.hot_backup_item));
		ListView none = list(d);
		assertEquals(2, none.getAdapter().getCount());
		// The archive without recommendations shows an empty like text and a single empty-comment
		// row.
		assertEquals("", item(none, 0, R.id.details_like_text));
		assertEquals("暂无评论", item(none, 1, R.id.comment_empty_text));
		// Pointing the server address at port 1 on loopback makes the next comment request fail;
		// the error toast appears and the placeholder stays.
		System.setProperty("gametools.server", "http://127.0.0.1:1");
		pullUp(d);
		waitFor(() -> "获取评论信息出错".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("暂无评论", item(none, 1, R.id.comment_empty_text));
	}

	/**
	 * Without login the comment button opens LoginActivity. An account whose mark is overwritten
	 * with "old" gets the send-failure toast, while the real token succeeds.
	 */
	@Test
	public void commentNeedsLoginThenIsSentAndListedFirst() throws Exception {
		OauthAccessToken t = account("a@x.com");
		upload(t, "first", true, 1000);
		MainFragment main = start("mzw://gsvsearch?key=first");
		DetailsActivity d = open(main, rows(main.findViewById(R.id.search_list)).getChildAt(0).findViewById(R.id.result_item));
		ListView l = list(d);
		assertEquals("评论", bar(d, R.id.right_text));
		d.findViewById(R.id.right_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		OauthAccessToken stale = account("b@x.com");
		stale.setMark("old");
		login(stale);
		d.findViewById(R.id.right_layout).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		// An empty comment only toasts and keeps the dialog open.
		box.findViewById(R.id.comment_submit_btn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(box.isShowing());
		((EditText) box.findViewById(R.id.comment_edit)).setText("lost");
		box.findViewById(R.id.comment_submit_btn).performClick();
		waitFor(() -> "发送评论失败".equals(ShadowToast.getTextOfLatestToast()));
		login(t);
		d.findViewById(R.id.right_layout).performClick();
		box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.comment_edit)).setText("mine");
		box.findViewById(R.id.comment_submit_btn).performClick();
		waitFor(() -> "发送评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment is listed first, under the "nick" nickname that account() sets on the
		// token.
		waitFor(() -> "玩家评论(1)".equals(item(l, 0, R.id.details_comment_title_text)));
		assertEquals("mine", item(l, 1, R.id.comment_content_text));
		assertEquals("nick", item(l, 1, R.id.comment_name_text));
	}

	/**
	 * An unshared upload opened from the manage list shows the share button; one click turns it
	 * into the comment button and the server's share flag reads 1 through detail.
	 */
	@Test
	public void sharingMarksTheArchiveSharedAndTurnsTheButtonToComment() throws Exception {
		OauthAccessToken t = account("a@x.com");
		upload(t, "mine", false, 1000);
		login(t);
		MainFragment main = start(null);
		main.findViewById(R.id.fragment_bottom_manage).performClick();
		idle();
		DetailsActivity d = open(main, rows(main.findViewById(R.id.archive_list)).getChildAt(0).findViewById(R.id.archive_item));
		assertEquals("分享", bar(d, R.id.right_text));
		d.findViewById(R.id.right_layout).performClick();
		assertEquals("评论", bar(d, R.id.right_text));
		waitFor(() -> detail(1, "share") == 1);
	}
}
