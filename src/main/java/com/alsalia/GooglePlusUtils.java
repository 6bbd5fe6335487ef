package com.alsalia;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * The Google sign-in activity's result codes (none is RESULT_CANCELED or RESULT_OK) and the
 * services check.
 */
public class GooglePlusUtils {

	public static final int MESSAGE_GOOGLEPLUSE_SUCCESSED = 1001;
	public static final int ERROR_GOOGLEPLUSE_SIGNIN_FAILED = 1002;
	public static final int ERROR_GOOGLESERVICE_UNAVAILABLE = 1003;
	public static final int ERROR_GOOGLEPLUSE_UNAUTHORIZED = 1004;

	public static boolean checkGoogleServiceSupport(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == GooglePlayServicesUtil.SUCCESS;
	}
}
