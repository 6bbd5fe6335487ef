/*
 * Manages the fragment back stacks of the Glink screens and ends the session through Glink.stop
 * once the outer stack is gone. The root fragment is added under BACK_STACK_TAG together with a
 * listener that stops Glink when that entry leaves the stack. Write screens are pushed onto the
 * contents manager under WRITE_BACK_STACK_TAG. popBackStackTo treats BACK_STACK_TAG specially: it
 * stops Glink instead of popping, so popping the root entry closes everything. All lookups go
 * through getBackStackNames, which treats a null manager as an empty stack.
 */
package com.naver.glink.android.sdk.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.ui.tabs.TabsHelper;
import com.naver.glink.android.sdk.ui.write.WriteFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackStackUtils {

    /**
     * Tag for finding the root fragment, as ViewUtils.setDimBackground does.
     */
    public static final String ROOT_FRAGMENT_TAG = "glink.root.fragment";

    /**
     * Name of the root back-stack entry; once it leaves the stack, Glink is stopped.
     */
    public static final String BACK_STACK_TAG = "glink.back_stack";

    /**
     * Name given to every write-screen entry; popping by it removes the most recent write screen
     * and anything above it.
     */
    public static final String WRITE_BACK_STACK_TAG = "glink.write.back_stack";

    public static void addRootFragment(final Activity activity, Fragment rootFragment, final FragmentManager manager) {
        // A null manager makes this a no-op, and no listener is registered.
        if (manager != null) {
            manager.beginTransaction()
                    .add(GlinkSdk.getResourceId("glink", "id"), rootFragment, ROOT_FRAGMENT_TAG)
                    .addToBackStack(BACK_STACK_TAG)
                    .commit();
            // Checked after every back-stack change; the listener removes itself once the root
            // entry is gone, so it calls Glink.stop only once.
            manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (!BackStackUtils.hasBackStackEntry(manager, BACK_STACK_TAG)) {
                        Glink.stop(activity);
                        manager.removeOnBackStackChangedListener(this);
                    }
                }
            });
        }
    }

    public static void clearBackStack(FragmentManager manager) {
        if (manager != null) {
            // Tab state is reset before popping, even when no root entry is on the stack.
            TabsHelper.reset(manager);
            if (getBackStackNames(manager).contains(BACK_STACK_TAG)) {
                // Pops synchronously and inclusively, removing the root entry and everything above
                // it before returning; this also fires the listener from addRootFragment if it is
                // still registered.
                manager.popBackStackImmediate(BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    public static void addWriteFragment(Activity activity, WriteFragment fragment) {
        FragmentManager manager = GlinkSdk.getContentsFragmentManager(activity);
        if (manager != null) {
            // The fragment goes into the glink_contents container, tagged with the WriteFragment
            // class name; a null manager skips it.
            manager.beginTransaction()
                    .add(GlinkSdk.getResourceId("glink_contents", "id"), fragment, WriteFragment.class.getName())
                    .addToBackStack(WRITE_BACK_STACK_TAG)
                    .commit();
        }
    }

    public static void toggleWriteScreen(Activity activity) {
        // With no current tab there is nothing to return to, so Glink closes; otherwise the most
        // recent write screen is popped, and nothing happens if there is none.
        if (isTabStackEmpty()) {
            Glink.stop(activity);
        } else {
            FragmentManager childManager = GlinkSdk.getContentsFragmentManager(activity);
            BackStackUtils.popBackStackTo(activity, childManager, WRITE_BACK_STACK_TAG);
        }
    }

    public static boolean isTabStackEmpty() {
        return TabsHelper.getCurrentTab() == null;
    }

    public static boolean hasBackStackEntry(FragmentManager manager, String name) {
        // A linear scan over all entry names; a null manager gives false.
        return getBackStackNames(manager).contains(name);
    }

    public static List<String> getBackStackNames(FragmentManager manager) {
        List<String> names;
        if (manager == null) {
            // A null manager yields an immutable empty list, so callers get false from contains
            // rather than an exception.
            names = Collections.emptyList();
        } else {
            names = new ArrayList<String>();
            // Names are listed from the bottom of the stack (index 0) to the top; entries added
            // without a name give null.
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                names.add(manager.getBackStackEntryAt(i).getName());
            }
        }
        return names;
    }

    public static void popTopBackStack(Activity activity, FragmentManager manager) {
        // Nothing happens without an activity, a manager or at least one entry.
        if (activity == null || manager == null || manager.getBackStackEntryCount() == 0) {
            return;
        }
        int lastEntryIndex = manager.getBackStackEntryCount() - 1;
        // Pops by the top entry's name, and popping by name takes the most recent match, so only
        // that top entry goes; if the name is BACK_STACK_TAG, Glink is stopped instead.
        BackStackUtils.popBackStackTo(activity, manager, manager.getBackStackEntryAt(lastEntryIndex).getName());
    }

    public static void popBackStackTo(Activity activity, FragmentManager manager, String tag) {
        // TextUtils.equals accepts a null tag; the root entry is never popped here, and Glink.stop
        // handles closing instead.
        if (TextUtils.equals(tag, BackStackUtils.BACK_STACK_TAG)) {
            Glink.stop(activity);
        } else if (BackStackUtils.hasBackStackEntry(manager, tag)) {
            // An unknown tag is ignored; popBackStack is asynchronous, so the stack changes after
            // this method returns.
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

}
