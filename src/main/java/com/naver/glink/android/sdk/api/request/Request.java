package com.naver.glink.android.sdk.api.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.ui.widget.LoadingDialog;
import com.naver.glink.android.sdk.util.AccountHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A call to the community API (the glinkApiUrl setting + path) on Volley. Every call carries the
 * cafe id and the signed-in account; the JSON answer becomes a T.
 */
public class Request<T extends Response> {

    private static final Gson GSON = new Gson();

    private static RequestQueue queue;

    private static Context queueContext;

    private final int method;

    private final String path;

    private final Class<T> type;

    private final Map<String, String> params = new HashMap<>();

    private com.android.volley.Request<String> volleyRequest;

    private boolean canceled;

    Request(int method, String path, Class<T> type) {
        this.method = method;
        this.path = path;
        this.type = type;
    }

    Request<T> param(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    public void execute(Activity activity, final RequestListener<T> listener) {
        if (activity == null || canceled) {
            return;
        }
        param("cafeId", GlinkSdk.getSettings().cafeId);
        if (!params.containsKey("account")) {
            param("account", AccountHolder.from(activity).account);
        }
        String url = GlinkSdk.getString(GlinkSdk.getResourceId("glinkApiUrl", "string")) + path;
        if (method == com.android.volley.Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        final Dialog loading = listener.isShowLoading() ? new LoadingDialog(activity) : null;
        if (loading != null) {
            loading.show();
        }
        volleyRequest = new StringRequest(method, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                T response;
                try {
                    response = GSON.fromJson(body, type);
                } catch (JsonParseException e) {
                    deliver(listener, loading, null, new ParseError(e));
                    return;
                }
                deliver(listener, loading, response, null);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliver(listener, loading, null, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        volleyRequest.setShouldCache(false);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue(activity).add(volleyRequest);
    }

    private void deliver(RequestListener<T> listener, Dialog loading, T response, VolleyError error) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (canceled) {
            return;
        }
        if (error == null && response != null && response.getError() == null) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(response, error);
        }
        listener.onFinally(response, error);
    }

    public void cancel() {
        canceled = true;
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    private static synchronized RequestQueue queue(Activity activity) {
        Context app = activity.getApplicationContext();
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }
}
