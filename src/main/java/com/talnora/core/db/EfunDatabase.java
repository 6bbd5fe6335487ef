/*
 * Reads and writes single values in a private SharedPreferences file named on each call. A missing
 * string reads as empty and a missing boolean as false.
 */
package com.talnora.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple values kept in the SharedPreferences named by the caller's file.
 */
public class EfunDatabase {

	private static SharedPreferences prefs(Context ctx, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getSimpleString(Context ctx, String file, String key) {
		return prefs(ctx, file).getString(key, "");
	}

	public static boolean getSimpleBoolean(Context ctx, String file, String key) {
		return prefs(ctx, file).getBoolean(key, false);
	}

	public static void saveSimpleInfo(Context ctx, String file, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is not checked
		// here.
		prefs(ctx, file).edit().putString(key, value).commit();
	}

	public static void saveSimpleInfo(Context ctx, String file, String key, boolean value) {
		prefs(ctx, file).edit().putBoolean(key, value).commit();
	}
}
