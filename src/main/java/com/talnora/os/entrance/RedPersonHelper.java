/*
 * Sends a signed role-synchronization POST for one user and server on a background thread, trying
 * a preferred endpoint first and falling back to a spare one. synchronizeRole reads the URLs, game
 * code and app key from EfunResConfiguration, signs the request with an MD5 digest, and packs both
 * the request fields and the two resolved URLs into one map for SynchronizeRoleTask. The task
 * separates the URLs from the fields again, posts the five fields and only logs the response, so
 * the caller gets nothing back.
 */
package com.talnora.os.entrance;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunStringUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPersonHelper {

    private static SynchronizeRoleTask mTask;

    public static void synchronizeRole(Context context, String userID,
            String serverCode) {
        String preferredUrl = EfunResConfiguration.getFBPreferredUrl(context);// 首选链接
        String spareUrl = EfunResConfiguration.getFBSpareUrl(context);// 备用链接
        String action = "rp_synchronousRoles.shtml";
        String gameCode = EfunResConfiguration.getGameCode(context);
        String key = EfunResConfiguration.getAppKey(context);
        // The same timestamp string is both signed and sent, so the signature and the posted
        // fields always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());// 时间戳
        // Key, timestamp, game code, server code and user ID are joined with no separators in this
        // order; reordering them changes the digest.
        String signature = EfunStringUtil.toMd5(key + timestamp + gameCode // 签名
                + serverCode + userID, false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", gameCode);
        params.put("userid", userID);
        params.put("serverCode", serverCode);
        params.put("timestamp", timestamp);
        params.put("signature", signature);

        // checkUrl turns an empty base into "", which the task treats as "no endpoint" and skips.
        preferredUrl = checkUrl(preferredUrl, action);
        spareUrl = checkUrl(spareUrl, action);
        // The URLs ride in the same map only to reach the task; doInBackground copies just the
        // five signed fields into the POST body.
        params.put("preferredUrl", preferredUrl);
        params.put("spareUrl", spareUrl);

        mTask = new SynchronizeRoleTask();
        mTask.execute(params);
    }

    public static String checkUrl(String baseUrl, String page) {
        String url = "";
        if (TextUtils.isEmpty(baseUrl)) {
            url = "";
        } else {
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            url = baseUrl + page;
        }
        return url;
    }

    private static class SynchronizeRoleTask extends
            AsyncTask<Map<String, String>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Log.i("efun", "SynchronizeRoleTask---->doInBackground");
            String preferredUrl;
            String spareUrl;
            String result = "";
            preferredUrl = params[0].get("preferredUrl");
            spareUrl = params[0].get("spareUrl");
            // Rebuilds the body from the shared map so the URL entries are not posted.
            Map<String, String> urlparams = new HashMap<String, String>();
            urlparams.put("gameCode", params[0].get("gameCode"));
            urlparams.put("userid", params[0].get("userid"));
            urlparams.put("serverCode", params[0].get("serverCode"));
            urlparams.put("timestamp", params[0].get("timestamp"));
            urlparams.put("signature", params[0].get("signature"));
            if (!TextUtils.isEmpty(preferredUrl)) {
                Log.i("efun", "preferredUrl:" + preferredUrl + "  urlparams:"
                        + urlparams);
                result = HttpRequest.post(preferredUrl, urlparams);
            }
            if (TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(spareUrl)) {
                    Log.i("efun", "spareUrl:" + spareUrl + "  urlparams:"
                            + urlparams);
                    result = HttpRequest.post(spareUrl, urlparams);
                }
            }
            Log.i("efun", "result:" + result);
            return result;
        }

    }
}
