/*
 * Fetches a JSON file of pay domains on a background thread, trying the preferred CDN base first
 * and the spare one only when the first yields nothing, and stores the parsed result in the static
 * field that getUrlBean reads. The callback runs on the main thread and only after a successful
 * load. When both hosts fail, it is never called and getUrlBean keeps its previous value.
 */
package com.talnora.core.url;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;

import org.json.JSONObject;

/**
 * Loads the game's dynamic domains (<cdn>/<gameCode>.json) from the preferred CDN host, else the
 * spare one, and keeps them in memory.
 */
public class EfunDynamicUrl {

	private static volatile UrlBean urlBean;

	public static void initDynamicUrl(Context ctx, final String gameCode, final String preferredCdnUrl,
			final String spareCdnUrl, final EfunCommandCallBack cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UrlBean bean = load(preferredCdnUrl, gameCode);
				if (bean == null) {
					bean = load(spareCdnUrl, gameCode);
				}
				if (bean != null && cb != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							cb.cmdCallBack(new EfunCommand() {
							});
						}
					});
				}
			}
		}).start();
	}

	private static UrlBean load(String cdn, String gameCode) {
		if (cdn == null || cdn.length() == 0) {
			return null;
		}
		// A slash is added only when the base lacks one. For example, base "cdn/x" and code "g"
		// give "cdn/x/g.json", and so does base "cdn/x/".
		String body = HttpRequest.get((cdn.endsWith("/") ? cdn : cdn + "/") + gameCode + ".json", null);
		try {
			JSONObject jo = new JSONObject(body);
			UrlBean bean = new UrlBean();
			bean.setEfunPayPreferredUrl(jo.getString("efunPayPreferredUrl"));
			bean.setEfunPaySpareUrl(jo.getString("efunPaySpareUrl"));
			// The shared field changes only after both keys parsed, so a failed load never clears
			// earlier domains.
			urlBean = bean;
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	/** The loaded domains, or null while none were loaded. */
	public static UrlBean getUrlBean(Context ctx) {
		return urlBean;
	}
}
