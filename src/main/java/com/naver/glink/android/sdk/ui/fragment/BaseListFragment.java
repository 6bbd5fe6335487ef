/*
 * ListFragment counterpart of BaseFragment. It has the same resume-time event bus registration,
 * deferred actions and error view. It adds helpers for an optional loading view and for the list's
 * empty view. The empty-state helpers read children of getListView().getEmptyView(), so a list
 * using them must have an empty view set.
 */
package com.naver.glink.android.sdk.ui.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.ui.tabs.TabsHelper;
import com.naver.glink.android.sdk.util.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseListFragment extends ListFragment implements FragmentCallbacks {

    /**
     * Queued by runWhenResumed; copy-on-write iteration does not throw if the list changes during
     * the loop.
     */
    private List<Runnable> pendingActions = new CopyOnWriteArrayList<Runnable>();

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);

        // Actions run in insertion order; there is no null check here, so runWhenResumed must not
        // be given null.
        for (Runnable action : pendingActions) {
            action.run();
        }
        // Cleared after the loop so each queued action runs once.
        pendingActions.clear();
    }

    /**
     * Runs at once when resumed, otherwise the action waits for the next onResume.
     */
    protected void runWhenResumed(Runnable action) {
        if (isResumed()) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Order on pause: the keyboard is hidden first, then the fragment unregisters, then
        // TabsHelper is told.
        hideKeyboard();
        EventBus.getInstance().unregister(this);
        TabsHelper.onFragmentPaused();
    }

    public void postEvent(Object event) {
        EventBus.getInstance().post(event);
    }

    /**
     * Null when the layout has no fragment_error_view; every error method then does nothing.
     */
    private ViewGroup errorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorView = (ViewGroup) view.findViewById(GlinkSdk.getResourceId("fragment_error_view", "id"));
        if (errorView != null) {
            // The error view must contain a retry view, because it is used without a null check.
            errorView.findViewById(GlinkSdk.getResourceId("retry", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
    }

    public void showErrorMessage(String message) {
        if (errorView != null) {
            // Expects a message TextView inside the error view.
            TextView tvMessage = (TextView) errorView.findViewById(GlinkSdk.getResourceId("message", "id"));
            tvMessage.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showErrorResource(@StringRes int resId) {
        showErrorMessage(getString(resId));
    }

    public void showErrorResponse(Response response) {
        // Shows the server's message when present; a null response or one without a message falls
        // back to the network_error string.
        String errorMessage = (response != null && response.hasErrorMessage()) ? response.getError().errorMessage
                : getString(GlinkSdk.getResourceId("network_error", "string"));
        showErrorMessage(errorMessage);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the optional loading_view of the layout, shown until the first data arrives.
     */
    public void hideLoadingView() {
        // getView() is null before the view is created or after it is destroyed, and then there is
        // nothing to hide.
        View loadingView = getView() == null ? null : getView().findViewById(GlinkSdk.getResourceId("loading_view", "id"));
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetry() {
        // override me
    }

    @Override
    public void onRefresh() {
        // override me
    }

    @Override
    public void onReady() {

    }

    public EditText getEditText() {
        // The keyboard helpers pass the current activity to KeyboardUtil.
        return KeyboardUtil.getEditText(getActivity());
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity());
    }

    public void showKeyboard(EditText editText) {
        KeyboardUtil.showKeyboard(getActivity(), editText);
    }

    protected void showEmptyState(int imageRes, @StringRes int messageRes) {
        // The empty view must contain empty_image and empty_message, which are used without null
        // checks; the image is set from a drawable id and the message from a string id.
        ImageView image = (ImageView) getListView().getEmptyView().findViewById(GlinkSdk.getResourceId("empty_image", "id"));
        image.setImageResource(imageRes);

        TextView message = (TextView) getListView().getEmptyView().findViewById(GlinkSdk.getResourceId("empty_message", "id"));
        message.setText(getString(messageRes));
    }

    protected View getEmptyLayout() {
        // Returns null when the empty view has no empty_contents_layout, and fails if the list has
        // no empty view.
        return getListView().getEmptyView().findViewById(GlinkSdk.getResourceId("empty_contents_layout", "id"));
    }
}
