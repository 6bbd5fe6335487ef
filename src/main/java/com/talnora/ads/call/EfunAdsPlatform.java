/*
 * Runs the report on a background thread. A static flag, guarded by the class lock, turns away
 * calls while a report runs, and a stored success turns away all later calls. The preferred URL is
 * tried first, and the spare one only when the first gives no body. Any failure only clears the
 * flag, so the next call tries again.
 */
package com.talnora.ads.call;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.os.entrance.RedPersonHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the install to the platform's ads server once; a reported install is remembered in the
 * preferences, so later starts don't report it again.
 */
public class EfunAdsPlatform {
	private static final String PREFS = "Efun.ads";
	private static final String REPORTED = "installReported";
	private static boolean reporting;

	public static synchronized void initEfunAdsS2S(Activity activity) {
		final Context context = activity.getApplicationContext();
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (reporting || prefs.getBoolean(REPORTED, false)) {
			return;
		}
		reporting = true;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", EfunResConfiguration.getGameCode(context));
		params.put("uuid", EfunLocalUtil.getEfunUUid(context));
		// URLs and parameters are read on the calling thread; the worker uses only these captured
		// values.
		final String preferred = EfunResConfiguration.getAdsPreferredUrl(context);
		final String spare = EfunResConfiguration.getAdsSpareUrl(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpRequest.post(RedPersonHelper.checkUrl(preferred, "ads_install.shtml"), params);
					if (TextUtils.isEmpty(result)) {
						result = HttpRequest.post(RedPersonHelper.checkUrl(spare, "ads_install.shtml"), params);
					}
					// Only code 1000 counts as success. If both hosts give null, JSONObject
					// throws, and the empty catch swallows it.
					if ("1000".equals(new JSONObject(result).optString("code"))) {
						prefs.edit().putBoolean(REPORTED, true).commit();
					}
				} catch (Exception e) {
				} finally {
					// The flag is cleared under the same class lock that initEfunAdsS2S holds, so
					// its check and set never interleave with this reset.
					synchronized (EfunAdsPlatform.class) {
						reporting = false;
					}
				}
			}
		}).start();
	}
}
