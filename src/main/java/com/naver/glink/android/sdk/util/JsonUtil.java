/*
 * Serialises objects to JSON with one shared Gson instance, and URL-encodes JSON text as UTF-8 for
 * request parameters.
 */
package com.naver.glink.android.sdk.util;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** URL-encodes a JSON text for a request parameter. */
    public static String encode(String json) {
        try {
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
