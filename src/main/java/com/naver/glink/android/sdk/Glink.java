/*
 * Static entry points over GlinkSdk's shared state. Each opening call first attaches the activity
 * so resources and settings resolve. It then either inflates the glink_root layout into
 * android.R.id.content with a root fragment, or, if that view is already there, works within the
 * open UI. The listeners and the video-record flag live in static fields, so they hold for the
 * process and the last setter wins. stop undoes open by clearing the back stack, removing the view
 * and resetting the content-view mode.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.ui.RootFragment;
import com.naver.glink.android.sdk.ui.fragment.BackStackUtils;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.write.WriteFragment;

/**
 * The SDK's entry points. The cafe UI opens inside the activity's content view.
 */
public class Glink {

    /**
     * Read through isUseVideoRecord; false until setUseVideoRecord is called.
     */
    private static boolean useVideoRecord;

    private static OnRecordFinishListener onRecordFinishListener;

    private static OnWidgetScreenshotClickListener onWidgetScreenshotClickListener;

    public interface OnRecordFinishListener {
        void onRecordFinished(String filePath);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    /**
     * Stores the cafe id that every later request sends as cafeId.
     */
    public static void init(String clientId, String clientSecret, int cafeId) {
        GlinkSdk.getSettings().cafeId = cafeId;
    }

    /**
     * The game user id is sent along when a member joins (see Requests.joinRequest).
     */
    public static void syncGameUserId(Activity activity, String gameUserId) {
        GlinkSdk.attach(activity);
        GlinkSdk.getSettings().gameUserId = gameUserId;
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        GlinkSdk.attach(activity);
        useVideoRecord = use;
    }

    public static boolean isUseVideoRecord() {
        return useVideoRecord;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        onRecordFinishListener = listener;
    }

    public static OnRecordFinishListener getOnRecordFinishListener() {
        return onRecordFinishListener;
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        onWidgetScreenshotClickListener = listener;
    }

    public static OnWidgetScreenshotClickListener getOnWidgetScreenshotClickListener() {
        return onWidgetScreenshotClickListener;
    }

    public static void startHome(Activity activity) {
        // When the UI was already open, open returns false and the home tab is selected instead; a
        // fresh open builds the root with home set.
        if (!open(activity, true)) {
            TabNavigator.selectTab(Tab.Type.HOME);
        }
    }

    public static void startWrite(Activity activity, int menuId, String subject, String text) {
        startWrite(activity, menuId, subject, text, null, null);
    }

    public static void startImageWrite(Activity activity, int menuId, String subject, String text, String imagePath) {
        startWrite(activity, menuId, subject, text, imagePath, null);
    }

    public static void startVideoWrite(Activity activity, int menuId, String subject, String text, String videoPath) {
        startWrite(activity, menuId, subject, text, null, videoPath);
    }

    private static void startWrite(Activity activity, int menuId, String subject, String text, String imagePath,
            String videoPath) {
        // Writing ignores open's result: the write screen is added on top whether the UI was just
        // opened or already showing.
        open(activity, false);
        BackStackUtils.addWriteFragment(activity, WriteFragment.newInstance(menuId, subject, text, imagePath, videoPath));
    }

    /** Removes the cafe UI from the content view and clears its back stack. */
    public static void stop(Activity activity) {
        // The back stack is cleared even when no root view is found.
        BackStackUtils.clearBackStack(activity.getFragmentManager());
        View root = activity.findViewById(GlinkSdk.getResourceId("glink_root", "id"));
        if (root != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        GlinkSdk.contentViewMode = false;
    }

    /** Opens the cafe UI unless it is open; returns whether it was opened now. */
    private static boolean open(Activity activity, boolean home) {
        GlinkSdk.attach(activity);
        if (activity.findViewById(GlinkSdk.getResourceId("glink_root", "id")) != null) {
            return false;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated with the content view as parent for its layout params but attached by addView,
        // after the activity's own views.
        content.addView(LayoutInflater.from(activity).inflate(GlinkSdk.getResourceId("glink_root", "layout"), content, false));
        GlinkSdk.contentViewMode = true;
        BackStackUtils.addRootFragment(activity, RootFragment.newInstance(home), activity.getFragmentManager());
        // Runs the pending transaction now, so the root fragment is attached when open returns,
        // before startWrite adds a write screen.
        activity.getFragmentManager().executePendingTransactions();
        return true;
    }
}
