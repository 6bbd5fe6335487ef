package com.naver.glink.android.sdk.api.listener;

import com.android.volley.VolleyError;

/**
 * Callbacks of a request, on the main thread: onSuccess for an answer without error, onFailure
 * for a server error (error null) or a network failure, then onFinally in every case.
 */
public class RequestListener<T> {

    private final boolean showLoading;

    public RequestListener() {
        this(false);
    }

    /** With showLoading a loading dialog covers the screen while the request runs. */
    public RequestListener(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void onSuccess(T response) {
    }

    public void onFailure(T response, VolleyError error) {
    }

    public void onFinally(T response, VolleyError error) {
    }
}
