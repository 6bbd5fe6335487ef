/*
 * Thin static wrappers over two ad SDKs: AppsFlyer tracking started with the game code read from
 * string resources plus two named events, and the AdPopcorn application start and its session
 * calls.
 */
package com.talnora.os.ads;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.igaworks.IgawCommon;
import com.talnora.core.tools.EfunResourceUtil;

/**
 * The ad SDKs' calls: AppsFlyer tracking (keyed by the game code) and the AdPopcorn sessions.
 */
public class AdvertUtil {

	public static void InitActivity(Activity activity) {
		AppsFlyerLib.startTracking(activity.getApplicationContext(),
				EfunResourceUtil.findStringByName(activity, "efunGameCode"));
	}

	public static class AdsAdPopcorn {

		public static void onCreate(Activity activity) {
			IgawCommon.startApplication(activity);
		}

		/**
		 * Pairs with onPause: each resume starts a session that the following pause ends.
		 */
		public static void onResume(Context context) {
			IgawCommon.startSession(context);
		}

		public static void onPause() {
			IgawCommon.endSession();
		}
	}

	public static class AdsAppFlyer {

		public static void appflyerCreateRole(Context context) {
			AppsFlyerLib.trackEvent(context, "create_role");
		}

		public static void appflyerFinishguide(Context context) {
			AppsFlyerLib.trackEvent(context, "finish_guide");
		}
	}
}
