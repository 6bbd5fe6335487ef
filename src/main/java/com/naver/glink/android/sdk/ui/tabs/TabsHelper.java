package com.naver.glink.android.sdk.ui.tabs;

import android.app.FragmentManager;

/**
 * Keeps which tab the cafe UI shows.
 */
public class TabsHelper {

    private static Tab currentTab;

    public static void setCurrentTab(Tab.Type type) {
        currentTab = new Tab(type);
    }

    /** Forgets the tab; the cafe UI held by this manager is closing. */
    public static void reset(FragmentManager manager) {
        currentTab = null;
    }

    /** The selected tab, or null when none is (closed, or opened for writing only). */
    public static Tab getCurrentTab() {
        return currentTab;
    }

    /** A fragment left the screen: its progress must not stay. */
    public static void onFragmentPaused() {
        TabNavigator.hideProgress();
    }
}
