package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppsFlyer tracking SDK: records the tracking start and the in-app events.
 */
public class AppsFlyerLib {

	public static final List<String> EVENTS = new ArrayList<String>();

	public static synchronized void startTracking(Context context, String devKey) {
		EVENTS.add("start:" + devKey);
	}

	public static synchronized void trackEvent(Context context, String eventName) {
		EVENTS.add(eventName);
	}
}
