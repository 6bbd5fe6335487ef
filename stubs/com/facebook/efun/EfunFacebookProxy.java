package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the platform's Facebook SDK wrapper (login and share). Login answers the device's
 * one Facebook account, whose id is made on first use and kept for the install. A share answers
 * onSuccess, onError when there is no link, or onCancel after setNextShareCancelled(true).
 * Answers come on the main thread.
 */
public class EfunFacebookProxy {

	public interface EfunFbShareCallBack {
		void onSuccess();

		void onCancel();

		void onError(String message);
	}

	public interface EfunFbLoginCallBack {
		void onSuccess(String fbId);

		void onError(String message);
	}

	private static boolean nextShareCancelled;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialized;

	public static void setNextShareCancelled(boolean cancelled) {
		nextShareCancelled = cancelled;
	}

	public EfunFacebookProxy(Activity activity) {
	}

	public void initFbSdk(Activity activity) {
		initialized = true;
	}

	public void fbLogin(final Activity activity, final EfunFbLoginCallBack cb) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = activity.getSharedPreferences("fb_standin", Context.MODE_PRIVATE);
				String id = sp.getString("fb_id", null);
				if (id == null) {
					id = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
					sp.edit().putString("fb_id", id).commit();
				}
				cb.onSuccess(id);
			}
		});
	}

	public void fbShare(Activity activity, final EfunFbShareCallBack cb, String caption, String description,
			final String linkUrl, String pictureUrl) {
		final boolean cancelled = nextShareCancelled;
		nextShareCancelled = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!initialized) {
					cb.onError("Facebook SDK not initialized");
				} else if (cancelled) {
					cb.onCancel();
				} else if (linkUrl == null || linkUrl.length() == 0) {
					cb.onError("No link to share");
				} else {
					cb.onSuccess();
				}
			}
		});
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy(Activity activity) {
		initialized = false;
	}
}
