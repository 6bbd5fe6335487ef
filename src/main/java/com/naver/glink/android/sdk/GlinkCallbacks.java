/*
 * Join notification: only writes an info line to the log.
 */
package com.naver.glink.android.sdk;

import android.util.Log;

public class GlinkCallbacks {

    public static void notifyJoined() {
        Log.i("Glink", "joined the cafe");
    }
}
