/*
 * Checks login, the profile screen and password change against the test server. tryLogin drives
 * the real path: it taps MainActivity's login entry and feeds the started intent to LoginActivity.
 * logIn writes the logoin preferences directly for tests that only need a signed-in state.
 * Assertions read toasts, so ShadowToast.reset runs between attempts to keep an old toast from
 * satisfying the next wait.
 */
package com.cyderio.icheated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * Reads the same preferences file LoginActivity writes; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences logoin() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("logoin", 0);
	}

	private static LoginActivity tryLogin(String name, String pass) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tv_logo.performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		((EditText) login.findViewById(R.id.logo_email)).setText(name);
		((EditText) login.findViewById(R.id.logo_pass)).setText(pass);
		login.findViewById(R.id.logo_btn).performClick();
		// Waits until a successful login finishes the activity or any toast shows; this covers the
		// empty-field toast, which needs no request, as well as the server replies.
		await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void goodLoginStoresAccountAndReturnsToMain() throws Exception {
		LoginActivity login = tryLogin("li@example.com", "li123456");
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logoin().getBoolean("logo", false));
		assertEquals("li@example.com", logoin().getString("name", ""));
		assertEquals("li123456", logoin().getString("pass", ""));
	}

	@Test
	public void lockedWrongAndEmptyLoginsStoreNothing() throws Exception {
		// The first account is expected to be locked, and the second attempt uses a wrong
		// password; neither may set the logo flag.
		tryLogin("zhao@example.com", "zhao123456");
		assertEquals("帐户被锁定", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tryLogin("li@example.com", "wrong");
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		LoginActivity empty = tryLogin("li@example.com", "");
		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		// Empty input is refused before any request is sent, so the activity stays open.
		assertFalse(empty.isFinishing());
		assertFalse(logoin().contains("logo"));
	}

	@Test
	public void profileShowsLoggedInUser() throws Exception {
		logIn("13800000001", "li123456");
		ShowUser user = Robolectric.buildActivity(ShowUser.class).setup().get();
		TextView releaseNum = (TextView) user.findViewById(R.id.user_releaseNum);
		await(() -> releaseNum.getText().length() > 0);
		assertEquals("发布帖子数: 2", releaseNum.getText().toString());
		assertEquals("昵称: 小李", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
		assertEquals("城市: 北京", ((TextView) user.findViewById(R.id.user_city)).getText().toString());
		assertEquals("登陆账号: 13800000001", ((TextView) user.findViewById(R.id.user_phone)).getText().toString());
	}

	@Test
	public void profileAsksForLogin() {
		// Without logIn the preferences are empty, so ShowUser has to show its toast at once, with
		// no waiting.
		Robolectric.buildActivity(ShowUser.class).setup();
		assertEquals("请登陆", ShadowToast.getTextOfLatestToast());
	}

	private static Modifyinfo modify(String old, String next, String confirm) throws InterruptedException {
		Modifyinfo modi = Robolectric.buildActivity(Modifyinfo.class).setup().get();
		((EditText) modi.findViewById(R.id.modi_old)).setText(old);
		((EditText) modi.findViewById(R.id.modi_new_pass)).setText(next);
		((EditText) modi.findViewById(R.id.modi_confirm_pass)).setText(confirm);
		// The confirm control sits in the action bar's custom view, not the layout, so it is found
		// through getActionBar.
		modi.getActionBar().getCustomView().findViewById(R.id.modi_right).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return modi;
	}

	@Test
	public void passwordChangeChecksFieldsAndOldPassword() throws Exception {
		logIn("wang@example.com", "wang123456");
		// Mismatched new passwords, then a wrong old password, must each be refused; only the
		// third attempt changes the stored pass, and the final real login then proves it.
		modify("wang123456", "new1", "new2");
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		modify("bad", "new1", "new1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertTrue(modify("wang123456", "new1", "new1").isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new1", logoin().getString("pass", ""));
		ShadowToast.reset();
		assertTrue(tryLogin("wang@example.com", "new1").isFinishing());
	}
}
