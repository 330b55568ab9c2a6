/*
 * Covers signing in by phone captcha and by WeChat, being sent to `LoginActivity` when a token is
 * missing or rejected, and signing out. Results are checked in `MySharePreferenceHelper` and in
 * which activities start. `openLogin` and `submit` split the captcha flow so a test can submit
 * either the captcha `server` issued or one that surely differs. `startedActivity` consumes one
 * started intent per call, so calling it twice checks that exactly one activity was started.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.galtedex.dianxin.activity.CollectionActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.LoginActivity;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a captcha or WeChat, being sent back to log in, and signing out. */
public class LoginTest extends AppTestCase {

	/**
	 * Set by `openLogin` or directly in `logInWithWeixin`.
	 */
	private LoginActivity login;

	private void openLogin(String mobile) {
		login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
		login.findViewById(R.id.login_get_code).performClick();
		// `server` records the captcha it issued for the mobile. Waiting for it ensures the
		// request arrived before `submit` reads it.
		waitFor(() -> server.captchaFor(mobile) != null);
	}

	private void submit(String captcha) {
		((EditText) login.findViewById(R.id.login_captcha)).setText(captcha);
		login.findViewById(R.id.login_submit).performClick();
	}

	private static String startedActivity() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		// Returns null when no activity start is queued. Otherwise it consumes that intent and
		// returns its class name.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void logInWithMobileAndCaptcha() {
		openLogin("13800000001");
		submit(server.captchaFor("13800000001"));
		waitFor(() -> login.isFinishing());

		assertEquals(101, MySharePreferenceHelper.getUserId());
		assertTrue(MySharePreferenceHelper.getAccessToken().length() > 0);
		UserInfo user = StringUtils.parseUserData(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
		assertEquals("小明", user.getNickname());
		// The chat login name is `dx_` followed by the user id, 101 here.
		assertEquals("dx_101", EMChatManager.getInstance().getCurrentUser());
		assertEquals(HomeActivity.class.getName(), startedActivity());
	}

	@Test
	public void aWrongCaptchaShowsTheServersMessage() {
		openLogin("13800000001");
		// Picks whichever of the two codes differs from the issued one, so the submission is wrong
		// even when `server` happened to issue `0000`.
		submit("0000".equals(server.captchaFor("13800000001")) ? "1111" : "0000");
		waitFor(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
		// An empty string means no token was stored.
		assertEquals("", MySharePreferenceHelper.getAccessToken());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void logInWithWeixin() {
		login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
		login.findViewById(R.id.login_weixin).performClick();
		waitFor(() -> login.isFinishing());
		assertTrue(MySharePreferenceHelper.getAccessToken().length() > 0);
		// A WeChat sign-in creates a new user, whose id is above 102, the highest id used
		// elsewhere in these tests.
		assertTrue(MySharePreferenceHelper.getUserId() > 102);
	}

	@Test
	public void noTokenWhereOneIsNeededBringsTheLoginScreen() {
		launch(CollectionActivity.class, new Intent(app(), CollectionActivity.class));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(LoginActivity.class.getName(), startedActivity());
		// The second call being null shows that `LoginActivity` was started only once.
		assertEquals(null, startedActivity());
	}

	@Test
	public void anExpiredTokenIsForgottenAndBringsTheLoginScreen() {
		login(101);
		HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
		// The token is replaced after home has launched, so only the favourites request carries
		// the rejected token.
		MySharePreferenceHelper.setAccessToken("expired");
		CollectionActivity favourites = launch(CollectionActivity.class, new Intent(app(), CollectionActivity.class));
		waitFor(() -> favourites.isFinishing());
		assertEquals("", MySharePreferenceHelper.getAccessToken());
		assertEquals(LoginActivity.class.getName(), startedActivity());
		// Unlike signing out, a rejected token closes only the screen that needed it, and home
		// stays.
		assertTrue(!home.isFinishing());
	}

	@Test
	public void signingOutForgetsTheLoginAndOpensTheLoginScreen() {
		login(101);
		HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
		home.findViewById(R.id.home_menu).performClick();
		home.findViewById(R.id.home_menu_sign_out).performClick();
		// The confirm button lives in the popup opened from the side menu, so it is looked up in
		// the latest popup's content.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sign_out_login).performClick();

		assertEquals("", MySharePreferenceHelper.getAccessToken());
		assertEquals("", MySharePreferenceHelper.getUserInfo());
		assertEquals(LoginActivity.class.getName(), startedActivity());
		assertTrue(home.isFinishing());
	}
}
