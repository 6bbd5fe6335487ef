/*
 * Routes navigation calls to the single attached RootFragment, kept in a static field; each call
 * that needs it does nothing while none is attached.
 */
package com.naver.glink.android.sdk.ui.tabs;

import com.naver.glink.android.sdk.ui.ArticleFragment;
import com.naver.glink.android.sdk.ui.RootFragment;
import com.naver.glink.android.sdk.ui.profile.ProfileFragment;

/**
 * Navigation inside the open cafe UI; does nothing while it is closed.
 */
public class TabNavigator {

    private static RootFragment root;

    public static void attach(RootFragment rootFragment) {
        root = rootFragment;
    }

    public static void detach(RootFragment rootFragment) {
        // The identity check keeps a newer root registered when an older one is destroyed after
        // the newer one attached.
        if (root == rootFragment) {
            root = null;
        }
    }

    public static void selectTab(Tab.Type type) {
        if (root != null) {
            root.selectTab(type);
        }
    }

    public static Tab.Type getCurrentTabType() {
        // Reads the tab from TabsHelper, so it answers even with no root attached, and returns
        // null when no tab is selected.
        Tab tab = TabsHelper.getCurrentTab();
        return tab == null ? null : tab.type;
    }

    public static void showArticle(int articleId) {
        if (root != null) {
            root.push(ArticleFragment.newInstance(articleId));
        }
    }

    public static void showProfile(String memberId, boolean isWriter) {
        if (root != null) {
            // The profile is pushed over the current tab screen rather than switching to the
            // PROFILE tab.
            root.push(ProfileFragment.newInstance(false, true, memberId, isWriter));
        }
    }

    public static void goBack() {
        if (root != null) {
            root.goBack();
        }
    }

    public static void showProgress() {
        if (root != null) {
            root.setProgressVisible(true);
        }
    }

    public static void hideProgress() {
        if (root != null) {
            root.setProgressVisible(false);
        }
    }
}
