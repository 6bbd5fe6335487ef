package com.talnora.core.tools;

import android.content.Context;

/**
 * Looks the app's resources up by name.
 */
public class EfunResourceUtil {

	private static int find(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/** The string of that name, or "" when there is none. */
	public static String findStringByName(Context ctx, String name) {
		int id = find(ctx, name, "string");
		return id == 0 ? "" : ctx.getString(id);
	}

	public static int findDrawableIdByName(Context ctx, String name) {
		return find(ctx, name, "drawable");
	}

	public static int findViewIdByName(Context ctx, String name) {
		return find(ctx, name, "id");
	}
}
