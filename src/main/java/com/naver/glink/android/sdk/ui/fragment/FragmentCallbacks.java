package com.naver.glink.android.sdk.ui.fragment;

/**
 * Calls the tab code makes on the fragment it shows.
 */
public interface FragmentCallbacks {

    /** Loads again after a failure. */
    void onRetry();

    /** The tab of this fragment was selected again. */
    void onRefresh();

    void onReady();
}
