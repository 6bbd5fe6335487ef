package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the stand-in services are always there.
 */
public class GooglePlayServicesUtil {

	public static final int SUCCESS = 0;

	public static int isGooglePlayServicesAvailable(Context context) {
		return SUCCESS;
	}
}
