/*
 * Reads each SDK setting from a string resource with a fixed name in the app's package, through
 * EfunResourceUtil. Each getter looks the name up again on every call, and a name with no resource
 * gives an empty string.
 */
package com.talnora.core.res;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Reads the settings strings by name.
 */
public class EfunResConfiguration {

	/**
	 * Sent as gameCode with the ads install report.
	 */
	public static String getGameCode(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunGameCode");
	}

	public static String getAppKey(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunAppKey");
	}

	public static String getLoginPreferredUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunLoginPreferredUrl");
	}

	public static String getLoginSpareUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunLoginSpareUrl");
	}

	public static String getFBPreferredUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunFbPreferredUrl");
	}

	public static String getFBSpareUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunFbSpareUrl");
	}

	public static String getPayPreferredUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunPayPreferredUrl");
	}

	public static String getPaySpareUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunPaySpareUrl");
	}

	/**
	 * Preferred and spare pairs give a first host and a fallback, and EfunAdsPlatform tries them
	 * in that order.
	 */
	public static String getAdsPreferredUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunAdsPreferredUrl");
	}

	public static String getAdsSpareUrl(Context ctx) {
		return EfunResourceUtil.findStringByName(ctx, "efunAdsSpareUrl");
	}
}
