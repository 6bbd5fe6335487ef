/*
 * Runs the login activity's flows as a user would, against the local platform server. It covers
 * account login with a wrong then right password, and switching account back in through the saved
 * account. It also covers guest login and binding, an unsupported saved login type, quick login
 * from saved credentials, and two external sign-ins. Each flow takes the login activity the host
 * launches, passes the agreement screen, clicks image buttons chosen by position, and waits for
 * the host's status text. Results are read from the host's SDK, the restart callback's cached
 * user, and encrypted values in Efun.db.
 */
package com.talnora.krui;

import static com.talnora.krui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.alsalia.BaseGooglePluseSignInActivity;
import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentActivity;
import com.talnora.krui.Fragment.login.base.EfunChangeLoginFragment;
import com.talnora.krui.Fragment.login.base.EfunFirstFragment;
import com.talnora.krui.Fragment.login.base.EfunFirstProxyFragment;
import com.talnora.krui.Fragment.login.base.EfunLoginFragment;
import com.talnora.krui.Fragment.login.base.EfunProxyFragment;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.view.EfunEditText;
import com.talnora.krui.view.EfunImageView;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void dropCachedUser() {
		// The cached user is static; clearing it keeps a login from an earlier test from counting
		// as present.
		EfunRestarGameCallback.setUser(null, null);
	}

	@Test
	public void accountLoginRefusesAWrongPasswordThenSucceedsAndSwitchAccountOffersTheSavedAccount() {
		register("kim_acc1", "pass1234");
		MainActivity host = TestSupport.startHost();
		assertFalse(EfunPlatform.getInstance().efunHasUser(host));
		EfunFragmentActivity login = TestSupport.launchNext(host);
		agree(login);
		// In depth-first view order, the first image button opens the account form.
		views(login, EfunImageView.class).get(0).performClick();
		waitFor(login, EfunLoginFragment.class);
		type(login, "efun_username", "kim_acc1");
		type(login, "efun_password", "wrong");
		click(login, "efun_submit");
		// After this expected toast the activity stays open on the same form.
		TestSupport.waitUntil(() -> "비밀번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(current(login) instanceof EfunLoginFragment);

		type(login, "efun_password", "pass1234");
		click(login, "efun_submit");
		waitLoggedIn(host);
		assertTrue(login.isFinishing());
		LoginParameters user = EfunRestarGameCallback.getUser(host);
		// The uid and session the host reports must match the cached user's id and sign.
		assertEquals("" + user.getUserId(), host.sdk.getLoginUid());
		assertEquals(user.getSign(), host.sdk.getLoginSession());
		assertTrue(EfunPlatform.getInstance().efunHasUser(host));
		// The saved login type is stored encrypted, so it is decrypted before comparing.
		assertEquals("EFUN", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(host, "Efun.db", "LOGIN_TYPE")));

		host.sdk.switchAccount();
		// Switching reports logout with code 0 and forgets the user before the login activity
		// opens again.
		assertEquals("logout 0", status(host));
		assertFalse(EfunPlatform.getInstance().efunHasUser(host));
		EfunFragmentActivity again = TestSupport.launchNext(host);
		waitFor(again, EfunChangeLoginFragment.class);
		// The change-login screen lists the saved account by name. Its first image logs in again
		// and gives back the same uid.
		assertTrue(shows(again, "kim_acc1"));
		views(again, EfunImageView.class).get(0).performClick();
		waitLoggedIn(host);
		assertEquals("" + user.getUserId(), host.sdk.getLoginUid());
	}

	@Test
	public void guestLogsInAfterTheDialogAndLaterBindsItselfToAnAccount() {
		MainActivity host = loginGuest();
		String guest = host.sdk.getLoginUid();
		host.sdk.switchAccount();
		EfunFragmentActivity again = TestSupport.launchNext(host);
		waitFor(again, EfunChangeLoginFragment.class);
		// The saved guest login is labelled GUEST. Clicking it first shows a dialog with the
		// efun_maclogin_dialog message.
		assertTrue(shows(again, "GUEST"));
		views(again, EfunImageView.class).get(0).performClick();
		assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				EfunResourceUtil.findStringByName(host, "efun_maclogin_dialog")));
		// press(1) picks the button before the last one, which leads to the binding form instead
		// of logging in.
		press(1);
		waitFor(again, EfunProxyFragment.class);
		type(again, "efun_username", "guest_bound");
		type(again, "efun_password", "pass1234");
		type(again, "efun_password_again", "pass9999");
		type(again, "efun_email", "guest@mail.kr");
		click(again, "efun_submit");
		// The mismatch toast is read at once, without waiting, and the form stays open for a
		// corrected confirmation.
		assertEquals(EfunResourceUtil.findStringByName(host, "notify_passwrod_different"), ShadowToast.getTextOfLatestToast());
		type(again, "efun_password_again", "pass1234");
		click(again, "efun_submit");
		waitLoggedIn(host);
		// Binding keeps the guest's uid and saves the new username as the login name.
		assertEquals(guest, host.sdk.getLoginUid());
		assertEquals("guest_bound", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(host, "Efun.db", "LOGIN_USERNAME")));
	}

	@Test
	public void aKakaoLoginIsNotOfferedAndBackOnTheFirstScreenCancels() {
		MainActivity host = TestSupport.startHost();
		// The saved type is one the first screen does not offer. Even with PROXY_READ set, the
		// user still lands on the first screen instead of being logged in.
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "LOGIN_TYPE", EfunCipher.encryptEfunData("Kakao"));
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "PROXY_READ", true);
		EfunFragmentActivity login = TestSupport.launchNext(host);
		agree(login);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(current(login) instanceof EfunFirstFragment);
		login.onBackPressed();
		// Back on the first screen reports login code 1 with an empty uid and closes the activity.
		assertEquals("login 1 uid=", status(host));
		assertTrue(login.isFinishing());
	}

	@Test
	public void quickLoginUsesTheSavedAccountWithoutAClick() {
		register("kim_quick", "pass1234");
		MainActivity host = TestSupport.startHost();
		// Takes the login activity started with the host off Robolectric's queue, so the launch
		// below is the one from efunBaseLogin.
		shadowOf(host).getNextStartedActivity();
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "LOGIN_TYPE", EfunCipher.encryptEfunData("EFUN"));
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData("kim_quick"));
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "LOGIN_PASSWORD", EfunCipher.encryptEfunData("pass1234"));
		EfunDatabase.saveSimpleInfo(host, "Efun.db", "PROXY_READ", true);
		LoginParameters[] result = new LoginParameters[1];
		// With a saved type, name and password, the call logs in without any click; the callback
		// keeps the parameters for the assertion.
		EfunManager.init(host).efunBaseLogin(p -> result[0] = p, true);
		TestSupport.launchNext(host);
		TestSupport.waitUntil(() -> result[0] != null);
		assertEquals("1000", result[0].getCode());
	}

	@Test
	public void googleThenFacebookLogInThroughTheirSignIns() {
		MainActivity host = TestSupport.startHost();
		EfunFragmentActivity login = TestSupport.launchNext(host);
		agree(login);
		views(login, EfunImageView.class).get(1).performClick();
		BaseGooglePluseSignInActivity google = TestSupport.launchNext(login);
		TestSupport.waitUntil(google::isFinishing);
		// The sign-in activity's result code and intent are passed back to the login activity by
		// hand, since the assertions depend on it receiving them.
		shadowOf(login).receiveResult(google.getIntent(), shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
		waitLoggedIn(host);
		String googleUid = host.sdk.getLoginUid();
		assertEquals("GOOGLE", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(host, "Efun.db", "LOGIN_TYPE")));

		// Switch, clear the saved Google login on the change-login screen, then Facebook.
		host.sdk.switchAccount();
		EfunFragmentActivity again = TestSupport.launchNext(host);
		waitFor(again, EfunChangeLoginFragment.class);
		((ViewGroup) views(again, EfunEditText.class).get(0)).getChildAt(2).performClick();
		press(0);
		agree(again);
		// The fourth image button signs in through the other provider, giving a different uid.
		views(again, EfunImageView.class).get(3).performClick();
		waitLoggedIn(host);
		assertNotEquals(googleUid, host.sdk.getLoginUid());
		assertEquals("FACEBOOK", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(host, "Efun.db", "LOGIN_TYPE")));
	}
}
