/*
 * Static helpers that change the Glink overlay's views in both of its display modes. When
 * GlinkSdk.isContentViewMode() is true, the methods act on the glink_root view inside the
 * activity's content view, which may be a TouchInterceptLayout. Otherwise they act on the given
 * layout, or on the RootFragment found by BackStackUtils.ROOT_FRAGMENT_TAG. Other helpers turn off
 * a layout's input handling, exempt the seek bar and close button from touch interception, and
 * deliver motion events to the activity.
 */
package com.naver.glink.android.sdk.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.ui.RootFragment;
import com.naver.glink.android.sdk.ui.widget.TouchInterceptLayout;

public class ViewUtils {

    public static void disableViews(ViewGroup glinkLayout, ViewGroup rootLayout) {
        // Enabled, clickable and long-clickable are all turned off on the glink layout, but only
        // enabled on the root layout.
        glinkLayout.setEnabled(false);
        glinkLayout.setClickable(false);
        glinkLayout.setLongClickable(false);
        rootLayout.setEnabled(false);
    }

    public static void addInterceptExceptions(ViewGroup glinkLayout, ViewGroup rootView) {
        View seekbarV = rootView.findViewById(GlinkSdk.getResourceId("transparent_seekbar", "id"));
        View closeBtn = rootView.findViewById(GlinkSdk.getResourceId("close", "id"));
        // The seek bar and close button are exempted only when the glink layout is a
        // TouchInterceptLayout; any other layout is left as is.
        if (glinkLayout instanceof TouchInterceptLayout) {
            ((TouchInterceptLayout) glinkLayout).addExcludedView(seekbarV);
            ((TouchInterceptLayout) glinkLayout).addExcludedView(closeBtn);
        }
    }

    public static void setRootInterceptable(Activity activity, View glinkLayout, boolean interceptable) {
        if (GlinkSdk.isContentViewMode()) {
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Without a content view there is nothing to change.
            if (contentView == null) {
                return;
            }
            View root = contentView.findViewById(GlinkSdk.getResourceId("glink_root", "id"));
            // Only a TouchInterceptLayout root can switch interception; any other root is left as
            // is.
            if (root instanceof TouchInterceptLayout) {
                ((TouchInterceptLayout) root).setInterceptable(interceptable);
            }
        } else {
            // Outside content-view mode, the flag sets the glink layout's enabled and clickable
            // state instead.
            glinkLayout.setEnabled(interceptable);
            glinkLayout.setClickable(interceptable);
        }
    }

    public static void setDimBackground(Activity activity, boolean videoPlaying) {
        if (GlinkSdk.isContentViewMode()) {
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (contentView == null) {
                return;
            }
            // The root is used without a null check, so glink_root must exist in content-view
            // mode.
            View root = contentView.findViewById(GlinkSdk.getResourceId("glink_root", "id"));
            // While a video plays the dim is cleared; otherwise 0x99000000 draws black at alpha
            // 0x99, that is 153 of 255 or 0.6.
            if (videoPlaying) {
                root.setBackgroundResource(android.R.color.transparent);
            } else {
                root.setBackground(new ColorDrawable(0x99000000));
            }
        } else {
            // The same 0.6 dim as the colour above, set through the root fragment, and 0 while a
            // video plays.
            float dimAmount = videoPlaying ? 0f : 0.6f;
            FragmentManager manager = activity.getFragmentManager();
            RootFragment rootFragment = (RootFragment) manager.findFragmentByTag(BackStackUtils.ROOT_FRAGMENT_TAG);
            // If no fragment carries the root tag yet, the dim is left unchanged.
            if (rootFragment != null) {
                rootFragment.setDimAmount(dimAmount);
            }
        }
    }

    public static void dispatchMotionEvent(Activity activity, MotionEvent motionEvent) {
        // The activity is told it has window focus before the event is delivered.
        activity.onWindowFocusChanged(true);
        activity.dispatchGenericMotionEvent(motionEvent);
    }

    public static void injectTouchEvent(Activity activity, MotionEvent motionEvent) {
        activity.onWindowFocusChanged(true);
        // From KitKat a copy made with MotionEvent.obtain is injected through the window; on older
        // versions the event is dispatched directly only outside content-view mode, and otherwise
        // nothing is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MotionEvent tapEvent = MotionEvent.obtain(motionEvent);
            activity.getWindow().injectInputEvent(tapEvent);
        } else if (!GlinkSdk.isContentViewMode()) {
            activity.dispatchTouchEvent(motionEvent);
        }
    }

}
