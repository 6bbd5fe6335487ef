/*
 * Opens a URL in whatever app handles VIEW intents. When no app can handle it, the call does
 * nothing.
 */
package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.naver.glink.android.sdk.GlinkSdk;

public class NavigationUtils {

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }

    /** Opens the member's profile settings page of the community server. */
    public static void openProfileSetting(Activity activity, String memberId) {
        // The URL is the API base string followed by members/<id>/setting, so the base needs its
        // trailing slash. For example, id abc gives <base>members/abc/setting.
        openUrl(activity, GlinkSdk.getString(GlinkSdk.getResourceId("glinkApiUrl", "string"))
                + "members/" + memberId + "/setting");
    }
}
