package com.talnora.krui.Fragment.login.base.check;

public class UserMessageCheck {

	private static boolean allowQuickly;

	/** Whether the first login screen logs in with the saved login by itself. */
	public static boolean getAllowQuickly() {
		return allowQuickly;
	}

	public static void setAllowQuickly(boolean allow) {
		allowQuickly = allow;
	}
}
