/*
 * Static drawing helpers for the login UI: screen size, resource bitmaps looked up by name, a
 * pressed-state drawable, and a background image download whose result always goes to
 * EfunJiFenFragment.
 */
package com.talnora.krui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.login.base.EfunJiFenFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EfunViewConstant {

	/** {screen width, screen height} in pixels. */
	public static int[] getSreen(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Reads the current display metrics, so width and height swap with the orientation.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static BitmapDrawable getBitmapDrawable(Context ctx, int drawableResId) {
		return new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeResource(ctx.getResources(), drawableResId));
	}

	/** A drawable showing the pressed image while pressed and the normal one otherwise. */
	public static Drawable setClickState(Context ctx, String normalName, String pressedName) {
		// The pressed state must be added before the empty state set, which matches every state.
		// In the other order the pressed image would never show.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				getBitmapDrawable(ctx, EfunResourceUtil.findDrawableIdByName(ctx, pressedName)));
		sld.addState(new int[0], getBitmapDrawable(ctx, EfunResourceUtil.findDrawableIdByName(ctx, normalName)));
		return sld;
	}

	/**
	 * Downloads the image off the UI thread and hands it (the default drawable when the download
	 * fails) to the user centre's card icon on the UI thread.
	 */
	public static void getBitmapDrawableByURL(final Context ctx, final String url, final int defaultDrawableResId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each time out after 10 000 ms, and the failure then falls
					// back to the default drawable.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which also selects the
					// default below.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("efun", "icon " + url + " failed: " + e);
				}
				// The default is also decoded from resources on this worker thread.
				final BitmapDrawable drawable = bitmap != null ? new BitmapDrawable(ctx.getResources(), bitmap)
						: getBitmapDrawable(ctx, defaultDrawableResId);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Delivered on the main thread to the static
						// EfunJiFenFragment.setIconInfo, whatever context made the call.
						EfunJiFenFragment.setIconInfo(drawable);
					}
				});
			}
		}).start();
	}
}
