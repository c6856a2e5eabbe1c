/*
 * Drives the account screens in Robolectric against the test server from AppTestCase: login,
 * registration, forgotten password, nickname, password change, user center and Weibo login. The
 * helpers follow two paths. send, req, auth, account and login call the server directly through
 * HttpParams, to set up or check server state. open, type, submit, logIn and fill operate the
 * activities as a user would. Because submit returns only once the clicked button is clickable
 * again, each assertion after it sees the screen's answer. Login state lives in AccountManager,
 * which both the screens and the assertions read.
 */
package com.elvotia.gametools.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.AppTestCase;
import com.elvotia.gametools.comm.core.HttpParams;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.utils.EncryptUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTestCase {

	/**
	 * Builds a new HttpParams for each call, posts r to the server address plus path, and parses
	 * the answer as Response.
	 */
	private Response send(String path, Request r) throws Exception {
		return new HttpParams<Request, Response>(null).request(server.getAddress() + path, r, Response.class);
	}

	/**
	 * Readable passwords such as secret1 are passed through EncryptUtils.encrypt with utf-8 before
	 * they are placed in the request.
	 */
	private static Request req(String user, String pw) {
		Request r = new Request();
		r.setUsername(user);
		r.setPassword(EncryptUtils.encrypt(pw, "utf-8"));
		return r;
	}

	/**
	 * Copies uid, token and mark from a token into a request, which identifies the user to calls
	 * such as modifyNickname and modifyHeadIcon.
	 */
	private static Request auth(OauthAccessToken t) {
		Request r = new Request();
		r.setUid(t.getUid());
		r.setToken(t.getToken());
		r.setMark(t.getMark());
		return r;
	}

	/** Registers an account on the server, with a nickname when one is given. */
	private void account(String user, String pw, String nick) throws Exception {
		// The token from registration authenticates the nickname change, so registration must
		// succeed first. A null nick means no modify call is sent, which leaves the account
		// without a nickname; loginTellsUnknownAccountWrongPasswordAndMissingNickname relies on
		// this.
		Request r = auth(send("/user/registerUser.action", req(user, pw)).getOauthAccessToken());
		r.setNickname(nick);
		if (nick != null) {
			send("/user/modifyNickname.action", r);
		}
	}

	private Response login(String user, String pw) throws Exception {
		return send("/user/login.action", req(user, pw));
	}

	/**
	 * setup() carries the activity through create, start and resume, so its views exist before
	 * findViewById is called.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric removes the intent from the started-activity queue when it is read. If no
	 * activity was started, the result is null, and getComponent then throws NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the button and waits until the screen has the server's answer (the button takes clicks again). */
	private static void submit(Activity a, int button) throws Exception {
		final View b = a.findViewById(button);
		b.performClick();
		waitFor(() -> b.isClickable());
	}

	/**
	 * A fresh LoginActivity is opened for each attempt, so tips left by an earlier attempt cannot
	 * carry over into the next check.
	 */
	private static LoginActivity logIn(String user, String pw) throws Exception {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.username_edit, user);
		type(a, R.id.password_edit, pw);
		submit(a, R.id.login_btn);
		return a;
	}

	/**
	 * values[i] goes into ids[i]. If values has fewer entries than ids, the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], values[i]);
		}
	}

	@Test
	public void loginChecksFieldsAndSendsNothing() throws Exception {
		account("a@b.cn", "secret1", "nick");
		LoginActivity a = logIn("a@b", "secret1");
		assertEquals("邮箱格式不对哦", text(a, R.id.username_tips_text));
		assertEquals("", text(a, R.id.password_tips_text));
		// The two passwords are 5 and 17 characters, just outside the 6 to 16 range tested in
		// CommonUtilsTest. Each one shows only the length tip.
		for (String pw : new String[] {"12345", "12345678901234567"}) {
			a = logIn("a@b.cn", pw);
			assertEquals("密码长度要求在6~16位", text(a, R.id.password_tips_text));
			assertEquals("", text(a, R.id.username_tips_text));
		}
		// Pending main-looper work runs before the check that no login happened and no screen was
		// started. This shows that failed field checks never reach the server.
		idle();
		assertFalse(AccountManager.isLoggedIn());
		// a is the activity from the last attempt only, so earlier attempts are covered by the
		// isLoggedIn check instead.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registeredUserLandsInUserCenter() throws Exception {
		// The password has 16 characters, the upper bound, so login must accept it.
		account("long@b.cn", "abcdefghijklmnop", "nick");
		LoginActivity a = logIn("long@b.cn", "abcdefghijklmnop");
		assertEquals(UserCenterActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		assertTrue(AccountManager.isLoggedIn());
		// The nickname set at registration comes back inside the stored access token.
		assertEquals("nick", AccountManager.getAccessToken().getNickname());
	}

	@Test
	public void loginTellsUnknownAccountWrongPasswordAndMissingNickname() throws Exception {
		account("a@b.cn", "secret1", null);
		assertEquals("账户不正确", text(logIn("x@b.cn", "secret1"), R.id.username_tips_text));
		// Both server errors appear under the username tip, not the password tip, and neither
		// leaves a session behind.
		assertEquals("账号或密码不正确", text(logIn("a@b.cn", "secret2"), R.id.username_tips_text));
		assertFalse(AccountManager.isLoggedIn());
		LoginActivity a = logIn("a@b.cn", "secret1");
		// An account without a nickname is sent to NicknameActivity instead of the user center,
		// while still being logged in.
		assertEquals(NicknameActivity.class.getName(), next(a));
		assertTrue(AccountManager.isLoggedIn());
	}

	@Test
	public void register() throws Exception {
		account("a@b.cn", "secret1", "nick");
		RegisterActivity r = open(RegisterActivity.class);
		int[] ids = {R.id.username_edit, R.id.password_edit, R.id.confirm_password_edit};
		// One submit with a malformed email, a 5-character password and a mismatched confirmation
		// must show all three tips together.
		fill(r, ids, "a@b", "12345", "123456");
		submit(r, R.id.confirm_btn);
		assertEquals("邮箱格式不对哦", text(r, R.id.username_tips_text));
		assertEquals("密码长度要求在6~16位", text(r, R.id.password_tips_text));
		assertEquals("密码两次输入不一样", text(r, R.id.confirm_password_tips_text));
		fill(r, ids, "a@b.cn", "secret1", "secret1");
		submit(r, R.id.confirm_btn);
		// This input passes every local check, so the request reaches the server, which reports
		// the email set up by account() as already registered.
		assertEquals("该用户已经被注册", text(r, R.id.username_tips_text));
		fill(r, ids, "new@b.cn", "secret1", "secret1");
		submit(r, R.id.confirm_btn);
		assertEquals(NicknameActivity.class.getName(), next(r));
		assertTrue(AccountManager.isLoggedIn());
		// A direct server login with the new credentials is pinned to code 60002.
		assertEquals(60002, login("new@b.cn", "secret1").getResponseCode());
	}

	@Test
	public void unreachableServerLetsTheUserTryAgain() throws Exception {
		// Points the app at a loopback port where no server is expected. Each screen must hide its
		// loading indicator after the failure and make its button clickable again.
		System.setProperty("gametools.server", "http://127.0.0.1:1");
		logIn("a@b.cn", "secret1");
		RegisterActivity r = open(RegisterActivity.class);
		fill(r, new int[] {R.id.username_edit, R.id.password_edit, R.id.confirm_password_edit}, "a@b.cn", "secret1", "secret1");
		submit(r, R.id.confirm_btn);
		// Reads the activity's loadingDialog field directly, so the field must stay visible to
		// this package.
		assertFalse(r.loadingDialog.isShowing());
		ForgetPasswordActivity f = open(ForgetPasswordActivity.class);
		type(f, R.id.username_edit, "a@b.cn");
		submit(f, R.id.confirm_btn);
		assertFalse(f.loadingView.isShowing());
	}

	@Test
	public void forgottenPassword() throws Exception {
		account("a@b.cn", "secret1", "nick");
		ForgetPasswordActivity f = open(ForgetPasswordActivity.class);
		type(f, R.id.username_edit, "a@b");
		submit(f, R.id.confirm_btn);
		assertEquals("邮箱格式不对哦", text(f, R.id.username_tips_text));
		type(f, R.id.username_edit, "x@b.cn");
		submit(f, R.id.confirm_btn);
		assertEquals("账户不正确", text(f, R.id.username_tips_text));
		type(f, R.id.username_edit, "a@b.cn");
		submit(f, R.id.confirm_btn);
		// A known email shows the success toast and closes the screen.
		assertEquals("邮件发送成功，请查收！", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}

	@Test
	public void changeNickname() throws Exception {
		account("a@b.cn", "secret1", "taken");
		account("c@b.cn", "secret1", null);
		logIn("c@b.cn", "secret1");
		NicknameActivity n = open(NicknameActivity.class);
		type(n, R.id.nickname_edit, "taken");
		submit(n, R.id.confirm_btn);
		assertEquals("该昵称已经被注册", text(n, R.id.nickname_tips_text));
		type(n, R.id.nickname_edit, "newname");
		submit(n, R.id.confirm_btn);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newname", AccountManager.getAccessToken().getNickname());
		// The new nickname must match in both the local token and a fresh server login.
		assertEquals("newname", login("c@b.cn", "secret1").getOauthAccessToken().getNickname());
	}

	@Test
	public void changePassword() throws Exception {
		account("a@b.cn", "secret1", "nick");
		logIn("a@b.cn", "secret1");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class);
		int[] ids = {R.id.current_password_edit, R.id.password_edit, R.id.confirm_password_edit};
		// The current password has 5 characters, the new one 17, and the confirmation differs, so
		// each field shows its own tip.
		fill(m, ids, "12345", "12345678901234567", "123456");
		submit(m, R.id.confirm_btn);
		assertEquals("密码长度要求在6~16位", text(m, R.id.current_password_tips_text));
		assertEquals("密码长度要求在6~16位", text(m, R.id.password_tips_text));
		assertEquals("密码两次输入不一样", text(m, R.id.confirm_password_tips_text));
		// wrong12 has 7 characters and passes the length check, so the server is the one that
		// rejects the current password.
		fill(m, ids, "wrong12", "secret2", "secret2");
		submit(m, R.id.confirm_btn);
		assertEquals("当前密码不正确", text(m, R.id.current_password_tips_text));
		fill(m, ids, "secret1", "secret2", "secret2");
		submit(m, R.id.confirm_btn);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the change, logins with the old and the new password must get different codes:
		// 70002 and 80001.
		assertEquals(70002, login("a@b.cn", "secret1").getResponseCode());
		assertEquals(80001, login("a@b.cn", "secret2").getResponseCode());
	}

	@Test
	public void userCenter() throws Exception {
		account("a@b.cn", "secret1", "nick");
		logIn("a@b.cn", "secret1");
		// The session is kept before logout so that it can be replayed against the server
		// afterwards.
		OauthAccessToken session = AccountManager.getAccessToken();
		UserCenterActivity u = open(UserCenterActivity.class);
		assertEquals("nick", text(u, R.id.nickname_text));
		assertEquals("a@b.cn", text(u, R.id.email_text));

		u.findViewById(R.id.headicon).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A 300x200 PNG written to the cache directory is returned as the picker's result through
		// a file Uri.
		File png = new File(u.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The icon is processed asynchronously, so the test waits until the token holds a head
		// icon.
		waitFor(() -> AccountManager.getAccessToken().getHeadIcon() != null);
		String icon = AccountManager.getAccessToken().getHeadIcon();
		// The stored icon is a Uri whose path is an existing local file, and a fresh server login
		// returns the same string.
		assertTrue(new File(Uri.parse(icon).getPath()).isFile());
		assertEquals(icon, login("a@b.cn", "secret1").getOauthAccessToken().getHeadIcon());

		// right_text logs out: the screen finishes and the session is cleared at once, while the
		// toast appears later, hence the waitFor.
		u.findViewById(R.id.right_text).performClick();
		assertTrue(u.isFinishing());
		assertFalse(AccountManager.isLoggedIn());
		waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved session is replayed after logout, and the test pins the server's answer code.
		assertEquals(70003, send("/user/modifyHeadIcon.action", auth(session)).getResponseCode());
	}

	@Test
	public void weiboLoginWithoutClient() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		a.findViewById(R.id.weibo_img).performClick();
		idle();
		// No Weibo client is installed in the Robolectric package manager, so tapping the Weibo
		// icon only shows a toast.
		assertEquals("没有安装微博客户端", ShadowToast.getTextOfLatestToast());
	}
}
