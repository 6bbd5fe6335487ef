/*
 * Sends form-encoded requests. post puts the encoded parameters in the body and get appends them
 * to the URL. Both share request, which sets the timeouts, reads the whole body as UTF-8 and
 * disconnects in finally. A status of 400 or more, or any exception, is logged and gives null.
 */
package com.talnora.core.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST and GET over HttpURLConnection. Each answers the response body, or null when the
 * request fails.
 */
public class HttpRequest {

	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 10000;

	public static String post(String url, Map<String, String> params) {
		return request(url, "POST", encode(params));
	}

	public static String get(String url, Map<String, String> params) {
		String query = encode(params);
		if (query.length() > 0) {
			// The joiner depends on an existing query. For example, a?x=1 with y=2 becomes
			// a?x=1&y=2, and a becomes a?y=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// A null body tells request not to open an output stream.
		return request(url, "GET", null);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value is sent as empty, so {k=null} gives k=; keys are URL-encoded
					// too.
					String value = e.getValue() == null ? "" : e.getValue();
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			} catch (Exception e) {
				// UTF-8 is always supported
			}
		}
		return sb.toString();
	}

	private static String request(String url, String method, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only a non-null body turns on output; post always passes one, even when it is an
			// empty string.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Checked before getInputStream, which throws for error statuses.
			if (conn.getResponseCode() >= 400) {
				Log.e("efun", method + " " + url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Log.e("efun", method + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
