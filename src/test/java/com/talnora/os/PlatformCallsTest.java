/*
 * Tests the calls a game makes into host.sdk and EfunPlatform: init and lifecycle tracking,
 * user-info stages, the role sync event, shares, Play Games calls and the share callback
 * activities. Results are read from the host's status text through status(), from log lines under
 * the tag "UniSDK EfunKr" through logged(), and from static records in the replaced SDK classes or
 * PlatformShop. PayTest also uses logIn(), which expects the login screen opened by the host's
 * start to still be queued.
 */
package com.talnora.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.facebook.efun.EfunFacebookProxy;
import com.google.games.basegameutils.GoogleGameClient;
import com.igaworks.IgawCommon;
import com.netease.com.vqw.krmxxc.wbapi.WBShareActivity;
import com.netease.com.vqw.krmxxc.wxapi.WXEntryActivity;
import com.netease.com.vqw.krmxxc.yxapi.YXEntryActivity;
import com.netease.ntunisdk.SdkEfunKr;
import com.netease.ntunisdk.base.ShareInfo;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.login.base.EfunFirstFragment;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.view.EfunImageView;
import com.talnora.os.entrance.EfunPlatform;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.PlatformShop;

@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {

	@Before
	public void dropCachedUser() {
		// Clears the cached user so that a login from an earlier test does not leak in.
		EfunRestarGameCallback.setUser(null, null);
	}

	/** Logs in as a guest through the login screens that the host's start opened. */
	static MainActivity logIn(final MainActivity host) {
		// Takes the login activity queued by the host's start.
		final FragmentActivity login = TestSupport.launchNext(host);
		final int container = EfunResourceUtil.findViewIdByName(login, "fragmentid");
		// The confirm button may not exist yet, so the test waits for it before any click.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.findViewById(EfunResourceUtil.findViewIdByName(login, "efun_confirm")) != null;
			}
		});
		// Both boxes are ticked before efun_confirm is pressed.
		for (String id : new String[] {"efun_check_user", "efun_check_persion", "efun_confirm"}) {
			login.findViewById(EfunResourceUtil.findViewIdByName(login, id)).performClick();
		}
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment shown = login.getSupportFragmentManager().findFragmentById(container);
				return shown instanceof EfunFirstFragment && shown.getView() != null;
			}
		});
		// In the tree order of views(), the fifth EfunImageView is the guest login.
		views(login.getWindow().getDecorView(), EfunImageView.class).get(4).performClick();
		List<Button> buttons = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class);
		// Clicks the last button of the dialog that opens.
		buttons.get(buttons.size() - 1).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Login is complete once the host shows a status starting with "login 0".
				return status(host).startsWith("login 0");
			}
		});
		return host;
	}

	/**
	 * Collects matching views depth first, each parent before its children, so callers' indexes
	 * follow layout order; for a view that is not a ViewGroup, the loop ends at once.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	private static void waitUntil(Callable<Boolean> condition) {
		TestSupport.waitUntil(condition);
	}

	static String status(MainActivity host) {
		// The host's first content child is the TextView it writes each result into, such as "init
		// 0" or "share true".
		return ((TextView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	/**
	 * Builds a condition that rescans every log under the tag on each poll and requires an exact
	 * match of the whole message.
	 */
	private static Callable<Boolean> logged(final String message) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UniSDK EfunKr")) {
					if (item.msg.equals(message)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Test
	public void initReportsTheInstallOnceOverTwoInitsAndAdsFollowTheLifecycle() throws Exception {
		final MainActivity host = TestSupport.startHost();
		assertEquals("init 0", status(host));
		final String uuid = EfunLocalUtil.getEfunUUid(host);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the server holds one install report for this device's UUID.
				return PlatformShop.installCount("krmxxc", uuid) == 1;
			}
		});
		assertTrue(AppsFlyerLib.EVENTS.contains("start:krmxxc"));
		// Records the current call count so the sublist covers only the calls made by the steps
		// below.
		int calls = IgawCommon.CALLS.size();
		host.sdk.init(null);
		host.sdk.sdkOnPause();
		host.sdk.sdkOnResume();
		// A second init adds startApplication, and pause followed by resume gives endSession then
		// startSession.
		assertEquals("[startApplication, endSession, startSession]",
				IgawCommon.CALLS.subList(calls, calls + 3).toString());
		// Gives any second install report time to reach the server before checking that the count
		// is still 1.
		Thread.sleep(500);
		assertEquals(1, PlatformShop.installCount("krmxxc", uuid));
	}

	@Test
	public void userInfoStagesTrackEventsAndOpenTheNoticeWall() {
		MainActivity host = TestSupport.startHost();
		SdkEfunKr sdk = host.sdk;
		sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");
		sdk.upLoadUserInfo();
		// The lowercase stage name still produces finish_guide, so stage names match regardless of
		// case.
		sdk.setPropStr("USERINFO_STAGE", "userinfo_stage_finish_guide");
		sdk.upLoadUserInfo();
		int events = AppsFlyerLib.EVENTS.size();
		assertEquals("[create_role, finish_guide]", AppsFlyerLib.EVENTS.subList(events - 2, events).toString());

		sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_SHOW_ADS_BEFORE_LOGIN");
		sdk.upLoadUserInfo();
		Dialog wall = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		// The notice wall is a dialog whose first child is a WebView; its last loaded URL carries
		// the query.
		Uri url = Uri.parse(shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
		// Before login, userId is empty and the wall is the system notice.
		assertEquals("", url.getQueryParameter("userId"));
		assertEquals("true", url.getQueryParameter("isSystemNotice"));
		wall.onBackPressed();
		waitUntil(logged("efunAdsBeforeLogin-webViewClosed"));

		logIn(host);
		sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_SHOW_ADS");
		sdk.upLoadUserInfo();
		wall = ShadowDialog.getLatestDialog();
		root = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		url = Uri.parse(shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
		// After login, the URL carries the uid, app_data as time, the session as sign, appPlatform
		// "efun" and isSystemNotice "false".
		assertEquals(sdk.getLoginUid(), url.getQueryParameter("userId"));
		assertEquals(sdk.getPropStr("app_data"), url.getQueryParameter("time"));
		assertEquals(sdk.getLoginSession(), url.getQueryParameter("sign"));
		assertEquals("efun", url.getQueryParameter("appPlatform"));
		assertEquals("false", url.getQueryParameter("isSystemNotice"));
		// The wall's second child closes it.
		root.getChildAt(1).performClick();
		assertFalse(wall.isShowing());
		waitUntil(logged("efunAdsAfterLogin-webViewClosed"));

		sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_OTHER");
		sdk.upLoadUserInfo();
		// events was counted after the two tracked stages, so an equal size shows that the ad
		// stages and OTHER tracked nothing; the unchanged latest dialog shows that OTHER opened
		// none.
		assertEquals(events, AppsFlyerLib.EVENTS.size());
		assertTrue(wall == ShadowDialog.getLatestDialog());
	}

	@Test
	public void redPeopleEventSyncsTheRoleWithAnAcceptedSignature() throws Exception {
		final MainActivity host = logIn(TestSupport.startHost());
		// trackCustomEvent is private, so the test calls it by reflection.
		Method track = SdkEfunKr.class.getDeclaredMethod("trackCustomEvent", String.class, String.class);
		track.setAccessible(true);
		host.sdk.setPropStr("USERINFO_HOSTID", "h9");
		track.invoke(host.sdk, "redpeople_event", "{}");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The synced role joins game code, host id and uid with slashes, for example
				// krmxxc/h9/ followed by the uid.
				return ("krmxxc/h9/" + host.sdk.getLoginUid()).equals(PlatformShop.lastRoleSynced());
			}
		});
		host.sdk.setPropStr("SERVER_ID", "s3");
		// Once SERVER_ID is set, it replaces USERINFO_HOSTID, and the mixed-case event name is
		// still accepted.
		track.invoke(host.sdk, "RedPeople_Event", "{}");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ("krmxxc/s3/" + host.sdk.getLoginUid()).equals(PlatformShop.lastRoleSynced());
			}
		});
	}

	@Test
	public void sharesReachKakaoAndFacebookAndTheLifecycleReachesTheProxy() {
		final MainActivity host = TestSupport.startHost();
		// Drops the login activity so that the next started activity is the share's.
		shadowOf(host).getNextStartedActivity();
		host.sdk.share(null);
		// A null ShareInfo fails the share at once.
		assertEquals("share false", status(host));

		ShareInfo info = new ShareInfo(110, "받기", "같이 해요", "http://game.example", "file:///sdcard/a.png");
		host.sdk.share(info);
		// Without KakaoTalk, a type-110 share shows a dialog titled "알림" whose positive button
		// opens KakaoTalk's store page.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("알림", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper so the store intent gets started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.kakao.talk", shadowOf(host).getNextStartedActivity().getDataString());

		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		// Registering KakaoTalk with the package manager makes the same share send an intent to
		// it.
		shadowOf(host.getPackageManager()).installPackage(kakao);
		host.sdk.share(info);
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.kakao.talk", sent.getPackage());
		assertEquals("같이 해요", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("받기", sent.getStringExtra("buttonText"));
		// The description is sent as text and the title as button text; the fifth ShareInfo
		// argument, a file path, is not passed as imageUrl.
		assertNull(sent.getStringExtra("imageUrl"));
		assertEquals("share true", status(host));

		// A type-108 share reaches the Facebook proxy, and the armed cancel gives onCancel and
		// "share false".
		EfunFacebookProxy.setNextShareCancelled(true);
		host.sdk.share(new ShareInfo(108, "t", "d", "http://game.example", null));
		waitUntil(logged("share-onCancel"));
		assertEquals("share false", status(host));
		// With the cancel flag used up and a link present, the next share succeeds.
		host.sdk.share(new ShareInfo(108, "t", "d", "http://game.example", "http://game.example/a.png"));
		waitUntil(logged("share-onSuccess"));
		assertEquals("share true", status(host));
		host.sdk.sdkOnActivityResult(64207, -1, null);
		host.sdk.exit();
		assertEquals("exit", status(host));
	}

	@Test
	public void playGamesCallsReachTheStandIn() {
		MainActivity host = TestSupport.startHost();
		EfunPlatform platform = EfunPlatform.getInstance();
		// Each platform call is checked through the static fields that GoogleGameClient updates.
		platform.efunShowGoogleGameAchievement(host);
		assertEquals("achievements", GoogleGameClient.lastShown);
		platform.efunShowGoogleGameAllLeaderboaders(host);
		assertEquals("leaderboards", GoogleGameClient.lastShown);
		platform.efunShowGoogleGameLeaderboader(host, "lb1");
		assertEquals("leaderboard:lb1", GoogleGameClient.lastShown);
		platform.efunSubmitGoogleGameScore(host, "lb1", 120);
		assertEquals(120L, (long) GoogleGameClient.SCORES.get("lb1"));
		platform.efunUnlockGoogleGameAchievementNoStep(host, "ach1");
		assertTrue(GoogleGameClient.UNLOCKED.contains("ach1"));
		// Two stepped unlocks of ach2 count 2 steps.
		platform.efunUnlockGoogleGameAchievementYesStep(host, "ach2");
		platform.efunUnlockGoogleGameAchievementYesStep(host, "ach2");
		assertEquals(2, (int) GoogleGameClient.STEPS.get("ach2"));
	}

	@Test
	public void shareCallbackActivitiesStartAndFinish() {
		// Each share callback activity finishes itself during setup().
		assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class).setup().get().isFinishing());
	}
}
