package com.igaworks;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdPopcorn (IGAWorks) SDK: records the application start and the sessions.
 */
public class IgawCommon {

	public static final List<String> CALLS = new ArrayList<String>();

	public static synchronized void startApplication(Activity activity) {
		CALLS.add("startApplication");
	}

	public static synchronized void startSession(Context context) {
		CALLS.add("startSession");
	}

	public static synchronized void endSession() {
		CALLS.add("endSession");
	}
}
