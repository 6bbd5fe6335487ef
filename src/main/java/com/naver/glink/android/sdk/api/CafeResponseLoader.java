/*
 * Loads the cafe response and caches it in static state, announcing each outcome as a LoadedEvent
 * on the shared event bus. When the cached response's cafeId matches the current settings, load()
 * posts it right away. Otherwise load() starts a request unless one is already in flight, and
 * subscribers receive the event when that request finishes. A successful response replaces the
 * cache and may raise toasts for menus that are not configured. A failure posts the response and
 * error but keeps any older cache.
 */
package com.naver.glink.android.sdk.api;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.util.EventBus;

public class CafeResponseLoader {

    /**
     * The last successful response; it is reused only while its cafeId equals the configured
     * cafeId.
     */
    private static Responses.CafeResponse cafeResponse;

    /**
     * Non-null while a request is in flight, so repeated load() calls start at most one request;
     * those calls post nothing themselves and rely on the finishing event.
     */
    private static Request<Responses.CafeResponse> pendingRequest;

    public static void load(final Activity activity) {
        // Cache hit: the event is posted synchronously with a null error, so a subscriber must
        // already be registered to receive it.
        if (cafeResponse != null && cafeResponse.cafeId == GlinkSdk.getSettings().cafeId) {
            EventBus.getInstance().post(new LoadedEvent(cafeResponse, null));
        } else if (pendingRequest == null || pendingRequest.isCanceled()) {
            pendingRequest = Requests.cafeRequest();
            pendingRequest.execute(activity, new RequestListener<Responses.CafeResponse>() {
                @Override
                public void onFinally(Responses.CafeResponse response, VolleyError error) {
                    // Only responses without an error are cached; a failed request leaves the
                    // previous cache in place.
                    if (response != null && response.getError() == null) {
                        cafeResponse = response;
                        // A menu id of -2 means that menu is not configured, and the user is
                        // warned with a long toast; the event-menu check below works the same way.
                        if (cafeResponse.noticeMenuId == -2) {
                            Toast.makeText(activity,
                                    GlinkSdk.getString(GlinkSdk.getResourceId("not_configured_notice_menu_id", "string")),
                                    Toast.LENGTH_LONG).show();
                        }
                        if (cafeResponse.eventMenuId == -2) {
                            Toast.makeText(activity,
                                    GlinkSdk.getString(GlinkSdk.getResourceId("not_configured_event_menu_id", "string")),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    // Posted for success and failure alike, so subscribers must check both the
                    // response and the error.
                    EventBus.getInstance().post(new LoadedEvent(response, error));
                    // Cleared after posting so the next load() can start a new request.
                    pendingRequest = null;
                }
            });
        }
    }

    public static Responses.CafeResponse getCafeResponse() {
        return cafeResponse;
    }

    /**
     * Event payload; on a cache hit error is null, and on a failed request cafeResponse may be
     * null.
     */
    public static class LoadedEvent {
        public final Responses.CafeResponse cafeResponse;
        public final VolleyError error;

        LoadedEvent(Responses.CafeResponse cafeResponse, VolleyError error) {
            this.cafeResponse = cafeResponse;
            this.error = error;
        }
    }
}
