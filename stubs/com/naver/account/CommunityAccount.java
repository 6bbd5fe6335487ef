package com.naver.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the community's account sign-in service (the cafe's ID login SDK): the signed-in
 * account id is kept per install; a sign-in after a sign-out gives a new account.
 */
public class CommunityAccount {

	private static final String PREFS = "community_account";

	private static final String KEY = "account";

	/** The signed-in account, signing in first when nobody is. */
	public static String signIn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String account = prefs.getString(KEY, null);
		if (account == null) {
			account = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, account).commit();
		}
		return account;
	}

	public static void signOut(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).commit();
	}
}
