/*
 * Every getter here reads the context stored by attach. So getResourceId, getString and isTablet
 * need an earlier Glink call that attached an activity. The application context is kept, not the
 * activity.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.naver.glink.android.sdk.ui.fragment.BackStackUtils;

/**
 * Shared SDK state: the application context (taken from the activities the Glink calls get), the
 * settings and the cafe UI's mode.
 */
public class GlinkSdk {

    private static Context context;

    private static final Settings settings = new Settings();

    /**
     * Set true by Glink.open and false by Glink.stop.
     */
    static boolean contentViewMode;

    public static class Settings {
        public int cafeId;
        public String gameUserId;
    }

    public static class HideKeyboardEvent {
    }

    static void attach(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Resources are looked up by name at run time, e.g. ("glink_root", "id"); getIdentifier yields
     * 0 when no such resource exists.
     */
    public static int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static Settings getSettings() {
        return settings;
    }

    /** The manager of the root fragment's children, which holds glink_contents; null while closed. */
    public static FragmentManager getContentsFragmentManager(Activity activity) {
        Fragment root = activity.getFragmentManager().findFragmentByTag(BackStackUtils.ROOT_FRAGMENT_TAG);
        return root == null ? null : root.getChildFragmentManager();
    }

    public static boolean isContentViewMode() {
        return contentViewMode;
    }

    public static boolean isTablet() {
        // Tablet means a smallest screen width of at least 600dp, in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
