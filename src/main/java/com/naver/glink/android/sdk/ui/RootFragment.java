/*
 * Hosts the cafe UI and owns the stack of tab screens in its child fragment manager. It registers
 * with TabNavigator in onCreate and unregisters in onDestroy, so static navigation calls reach
 * selectTab, push, goBack and setProgressVisible only while it exists. selectTab replaces the
 * whole stack with a tab's first screen, push stacks screens above that screen, and goBack pops
 * them one at a time. It also wires the close, transparency, record and screenshot controls and
 * passes activity results on to the screen recorder.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.ui.fragment.FragmentCallbacks;
import com.naver.glink.android.sdk.ui.fragment.ViewUtils;
import com.naver.glink.android.sdk.ui.profile.ProfileFragment;
import com.naver.glink.android.sdk.ui.record.RecordButtons;
import com.naver.glink.android.sdk.ui.record.ScreenRecorder;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.tabs.TabsHelper;
import com.naver.glink.android.sdk.util.EventBus;

/**
 * The cafe UI: tab buttons, close, transparency seek bar, record buttons, and glink_contents where
 * the tabs' screens are stacked (in this fragment's child manager).
 */
public class RootFragment extends Fragment {

    /**
     * Argument key for whether the HOME tab is selected on first creation.
     */
    private static final String HOME_ARG = "com.naver.glink.ARG_HOME";

    /**
     * Stays null until the view is created; setProgressVisible checks for that.
     */
    private View progress;

    private View homeTab;

    private View profileTab;

    /** With home false (opened for writing) no tab is selected. */
    public static RootFragment newInstance(boolean home) {
        RootFragment fragment = new RootFragment();
        Bundle args = new Bundle();
        args.putBoolean(HOME_ARG, home);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here until onDestroy, TabNavigator routes every call to this instance.
        TabNavigator.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(GlinkSdk.getResourceId("fragment_root", "layout"), container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the activity's glink_root view; the instanceof check also skips the call when
        // that view is absent.
        View glinkRoot = getActivity().findViewById(GlinkSdk.getResourceId("glink_root", "id"));
        if (glinkRoot instanceof ViewGroup) {
            ViewUtils.addInterceptExceptions((ViewGroup) glinkRoot, (ViewGroup) view);
        }
        ViewUtils.setDimBackground(getActivity(), false);
        progress = view.findViewById(GlinkSdk.getResourceId("progress", "id"));
        homeTab = view.findViewById(GlinkSdk.getResourceId("tab_home", "id"));
        profileTab = view.findViewById(GlinkSdk.getResourceId("tab_profile", "id"));
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(Tab.Type.HOME);
            }
        });
        profileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(Tab.Type.PROFILE);
            }
        });
        view.findViewById(GlinkSdk.getResourceId("close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glink.stop(getActivity());
            }
        });
        // Any transparency lets the game below take the touches, except on the seek bar and close.
        ((SeekBar) view.findViewById(GlinkSdk.getResourceId("transparent_seekbar", "id")))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                        // Alpha runs from 1 at zero down to 0.2 at the maximum. With a maximum of
                        // 100, a value of 50 gives 1 - 0.8 * 50 / 100 = 0.6.
                        view.setAlpha(1f - 0.8f * value / seekBar.getMax());
                        ViewUtils.setRootInterceptable(getActivity(), view, value == 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        // Binding again after the view is recreated restores the record button's selected state
        // from the shared flag in RecordButtons.
        RecordButtons.bind(getActivity(), view.findViewById(GlinkSdk.getResourceId("record", "id")),
                view.findViewById(GlinkSdk.getResourceId("screenshot", "id")));
        // Only a fresh creation selects HOME; after a restore the child manager already holds the
        // previous screens.
        if (savedInstanceState == null && getArguments().getBoolean(HOME_ARG)) {
            selectTab(Tab.Type.HOME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TabNavigator clears its reference only if it still points to this instance, so a newer
        // root that attached earlier stays registered.
        TabNavigator.detach(this);
    }

    /**
     * Shows the tab's screen. Selecting the shown tab again goes back to its first screen, or
     * refreshes that screen when it is already on top.
     */
    public void selectTab(Tab.Type type) {
        // A hide-keyboard event is posted before the screen changes.
        EventBus.getInstance().post(new GlinkSdk.HideKeyboardEvent());
        FragmentManager manager = getChildFragmentManager();
        Tab current = TabsHelper.getCurrentTab();
        if (current != null && current.type == type) {
            // Reselecting with screens pushed pops them all asynchronously, back to the tab's
            // first screen. With none pushed, the top screen is refreshed if it implements
            // FragmentCallbacks.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (manager.findFragmentById(contentsId()) instanceof FragmentCallbacks) {
                ((FragmentCallbacks) manager.findFragmentById(contentsId())).onRefresh();
            }
            return;
        }
        // The immediate pop empties the old tab's stack synchronously, so the replace below leaves
        // only the new tab's first screen in glink_contents.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = type == Tab.Type.HOME ? new HomeFragment() : ProfileFragment.newInstance(false);
        manager.beginTransaction().replace(contentsId(), fragment, type.name()).commit();
        TabsHelper.setCurrentTab(type);
        homeTab.setSelected(type == Tab.Type.HOME);
        profileTab.setSelected(type == Tab.Type.PROFILE);
    }

    /** Stacks a screen over the current one. */
    public void push(Fragment fragment) {
        // Adding rather than replacing keeps the screen below in place. The back stack entry,
        // named after the class, lets goBack or a reselect pop remove it.
        getChildFragmentManager().beginTransaction().add(contentsId(), fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public void goBack() {
        // On a tab's first screen there is nothing to pop, so goBack does nothing.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDimAmount(float dimAmount) {
        View glinkRoot = getActivity().findViewById(GlinkSdk.getResourceId("glink_root", "id"));
        if (glinkRoot != null) {
            // The dim is a black background whose alpha is dimAmount times 255, rounded: 0.5 gives
            // 128.
            glinkRoot.setBackgroundColor(Color.argb(Math.round(dimAmount * 255), 0, 0, 0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RecordButtons starts the screen recorder with this fragment, so the results of its
        // requests arrive here and are passed on to the recorder.
        ScreenRecorder.onActivityResult(requestCode, resultCode, data);
    }

    private int contentsId() {
        return GlinkSdk.getResourceId("glink_contents", "id");
    }
}
