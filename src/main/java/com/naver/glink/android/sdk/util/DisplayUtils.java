/*
 * Converts dp to pixels with the density of the SDK context's resources, and can pick the dp value
 * by the current orientation.
 */
package com.naver.glink.android.sdk.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.naver.glink.android.sdk.GlinkSdk;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 72dp at density 1.5 gives 108 and 10dp at 1.25
        // gives 13.
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    /** portraitDp in portrait, landscapeDp in landscape. */
    public static int dpToPxByOrientation(float portraitDp, float landscapeDp) {
        boolean landscape = resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return dpToPx(landscape ? landscapeDp : portraitDp);
    }

    private static Resources resources() {
        return GlinkSdk.getContext().getResources();
    }
}
