/*
 * Drives the user centre against a local platform server. Each test logs in as an account or a
 * guest, opens the centre through host.sdk.openManager() and takes the activity it starts, then
 * clicks views and waits for text, toasts or intents. The reward test swaps a server route at run
 * time and restores it afterwards.
 */
package com.talnora.krui;

import static com.talnora.krui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentActivity;
import com.talnora.krui.Fragment.login.base.EfunJiFenFragment;
import com.talnora.krui.Fragment.login.base.EfunProxyFragment;
import com.talnora.krui.Fragment.login.base.EfunWebViewActivity;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.view.EfunImageViewNotification;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.PlatformServer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void dropCachedUser() {
		// Clears the cached login so that a user from one test cannot make the next test behave as
		// logged in.
		EfunRestarGameCallback.setUser(null, null);
	}

	@Test
	public void openManagerBeforeLoginDoesNothing() {
		MainActivity host = TestSupport.startHost();
		// Takes the activity queued by the host's start, so the next check sees only what
		// openManager() starts.
		assertNotNull(shadowOf(host).getNextStartedActivity());
		host.sdk.openManager();
		// With no user, openManager() starts nothing.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void anAccountSeesItsNameAndPointsAndClaimsTheDailyRewardOnce() throws Exception {
		MainActivity host = loginAccount("lee_points", "pass1234");
		host.sdk.openManager();
		EfunFragmentActivity centre = TestSupport.launchNext(host);
		TestSupport.waitUntil(() -> shows(centre, "lee_points") && shows(centre, "0"));
		// A claim that gets no answer shows the error toast, and the claim can be made again.
		Map<String, StubServer.Endpoint> routes = ReflectionHelpers.getField(PlatformServer.SERVER, "routes");
		// Reads the server's private route table to keep the real reward handler, which is put
		// back before the second claim.
		StubServer.Endpoint reward = routes.get("member_memberReward.shtml");
		// A handler that returns null leaves the claim without an answer.
		PlatformServer.SERVER.route("member_memberReward.shtml", call -> null);
		centre.findViewById(2000).performClick();
		TestSupport.waitUntil(() -> EfunResourceUtil.findStringByName(host, "efun_jifen_error_toast")
				.equals(ShadowToast.getTextOfLatestToast()));
		PlatformServer.SERVER.route("member_memberReward.shtml", reward);
		centre.findViewById(2000).performClick();
		// A successful claim raises the shown points from 0 to 100.
		TestSupport.waitUntil(() -> shows(centre, "100"));
		assertEquals(EfunResourceUtil.findStringByName(host, "efun_jifen_success_toast"), ShadowToast.getTextOfLatestToast());

		// A second claim the same day: a new user centre, tapped before its member info arrives.
		host.sdk.openManager();
		EfunFragmentActivity second = TestSupport.launchNext(host);
		// Polls only until the claim view exists, so the tap lands before the member info has
		// loaded.
		stepUntil(() -> second.findViewById(2000) != null);
		second.findViewById(2000).performClick();
		// The repeat claim gives the already-claimed toast, and the total stays 100 rather than
		// 200.
		TestSupport.waitUntil(() -> EfunResourceUtil.findStringByName(host, "efun_jifen_hasget_toast")
				.equals(ShadowToast.getTextOfLatestToast()) && shows(second, "100"));
	}

	@Test
	public void aGuestBindsToAnAccountAndThenSeesTheAccountCard() {
		MainActivity host = loginGuest();
		host.sdk.openManager();
		EfunFragmentActivity centre = TestSupport.launchNext(host);
		TestSupport.waitUntil(() -> shows(centre, "GUEST") && centre.findViewById(2000) != null);
		// For a guest, the same view opens the bind form in EfunProxyFragment.
		centre.findViewById(2000).performClick();
		waitFor(centre, EfunProxyFragment.class);
		type(centre, "efun_username", "park_bind");
		type(centre, "efun_password", "pass1234");
		type(centre, "efun_password_again", "pass1234");
		type(centre, "efun_email", "park@mail.kr");
		click(centre, "efun_submit");
		// A successful bind replaces the form with the points screen, which shows the new account
		// name and 0 points.
		waitFor(centre, EfunJiFenFragment.class);
		TestSupport.waitUntil(() -> shows(centre, "park_bind") && shows(centre, "0"));
	}

	@Test
	public void thePlatformLinkCarriesTheSessionAndLogOutSwitchesAccount() {
		MainActivity host = loginAccount("choi_link", "pass1234");
		// The user is read before the centre opens, because the expected link is built from its
		// id, sign and timestamp.
		LoginParameters user = EfunRestarGameCallback.getUser(host);
		host.sdk.openManager();
		EfunFragmentActivity centre = TestSupport.launchNext(host);
		// The second notification view in the centre is the platform link.
		EfunImageViewNotification platform = views(centre, EfunImageViewNotification.class).get(1);
		// The welcome message is unread.
		TestSupport.waitUntil(() -> platform.getChildAt(0).getVisibility() == View.VISIBLE);
		// Clicks on every poll until an activity is queued; peek leaves that activity queued so
		// launchNext can take it.
		TestSupport.waitUntil(() -> {
			platform.performClick();
			return shadowOf(centre).peekNextStartedActivity() != null;
		});
		String url = "http://127.0.0.1:18321/link_social.shtml?uid=" + user.getUserId() + "&sign=" + user.getSign()
				+ "&timestamp=" + user.getTimestamp() + "&gameCode=krmxxc";
		EfunWebViewActivity web = TestSupport.launchNext(centre);
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		platform.performClick();
		// A second click starts the web activity again and passes the same link as the otherURL
		// extra.
		assertEquals(url, shadowOf(centre).getNextStartedActivity().getStringExtra("otherURL"));

		TestSupport.waitUntil(() -> centre.findViewById(1999) != null);
		centre.findViewById(1999).performClick();
		// Logging out finishes the centre, reports "logout 0" to the host, drops the user and
		// starts the login fragment.
		assertTrue(centre.isFinishing());
		assertEquals("logout 0", status(host));
		assertFalse(EfunPlatform.getInstance().efunHasUser(host));
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals("login", login.getStringExtra("fragment"));
	}
}
