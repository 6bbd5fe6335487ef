/*
 * Requests builds each Request with param and file, then it is executed. execute adds cafeId and,
 * unless already given, the account. It puts the params in the query for GET or in the body for
 * POST, and hands a Volley request to one shared queue created on first use. The answer text is
 * parsed into T on the main thread and routed by deliver, which dismisses any loading dialog and
 * drops everything after cancel. A status other than 200 becomes ServerError, and an I/O failure
 * becomes NoConnectionError.
 */
package com.naver.glink.android.sdk.api.request;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request.Method;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.ui.widget.LoadingDialog;
import com.naver.glink.android.sdk.util.AccountHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A call to the community API (the glinkApiUrl setting + path) on Volley. Every call carries the
 * cafe id and the signed-in account; the JSON answer becomes a T. Volley's own HTTP stacks need
 * the Apache HTTP classes, which Android no longer ships, so the queue runs on HttpURLConnection.
 * A request with a file sends it as multipart/form-data, read on Volley's network thread.
 */
public class Request<T extends Response> {

    private static final Gson GSON = new Gson();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static RequestQueue queue;

    private final int method;

    private final String path;

    private final Class<T> type;

    /**
     * Names are unique: a repeated param replaces the earlier value, and null values are never
     * stored.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * A random boundary per request, so it is unlikely to appear inside the file bytes.
     */
    private final String boundary = UUID.randomUUID().toString();

    private File file;

    private com.android.volley.Request<String> volleyRequest;

    /**
     * Set by cancel or by execute with no activity; deliver checks it again, so a late answer
     * reaches no listener.
     */
    private boolean canceled;

    Request(int method, String path, Class<T> type) {
        this.method = method;
        this.path = path;
        this.type = type;
    }

    Request<T> param(String name, Object value) {
        // Values become strings: 3 gives "3", true gives "true".
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    Request<T> file(File file) {
        this.file = file;
        return this;
    }

    public void execute(Activity activity, final RequestListener<T> listener) {
        // A screen that has left its activity gets nothing; the request counts as cancelled.
        if (activity == null) {
            canceled = true;
        }
        if (canceled) {
            return;
        }
        param("cafeId", GlinkSdk.getSettings().cafeId);
        // joinRequest sends its own account, and this check keeps it.
        if (!params.containsKey("account")) {
            param("account", AccountHolder.from(activity).account);
        }
        String url = GlinkSdk.getString(GlinkSdk.getResourceId("glinkApiUrl", "string")) + path;
        // For GET the params go into the query, e.g. path articles with page 2 gets page=2, cafeId
        // and account appended. Their order follows the HashMap and is not fixed.
        if (method == Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        // The dialog is made before the request and passed on, so deliver can dismiss it on any
        // outcome.
        final Dialog loading = listener.isShowLoading() ? new LoadingDialog(activity) : null;
        if (loading != null) {
            loading.show();
        }
        volleyRequest = new com.android.volley.Request<String>(method, url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliver(listener, loading, null, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For POST without a file, Volley form-encodes these params as the body.
                return params;
            }

            @Override
            public String getBodyContentType() {
                return file == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return file == null ? super.getBody() : multipart();
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // Headers are not kept and no cache entry is made; the bytes are read as UTF-8
                // whatever charset the server names.
                return com.android.volley.Response.success(new String(response.data, UTF_8), null);
            }

            @Override
            protected void deliverResponse(String body) {
                T response;
                // Malformed JSON throws a JsonParseException subtype and becomes a ParseError
                // failure. An empty body parses to null, which deliver treats as a failure with
                // both arguments null.
                try {
                    response = GSON.fromJson(body, type);
                } catch (JsonParseException e) {
                    deliver(listener, loading, null, new ParseError(e));
                    return;
                }
                deliver(listener, loading, response, null);
            }
        };
        volleyRequest.setShouldCache(false);
        // 10 s timeout and no retries, so each call hits the network once.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue().add(volleyRequest);
    }

    private void deliver(RequestListener<T> listener, Dialog loading, T response, VolleyError error) {
        // Dismissed before the cancel check, so a cancelled request still takes its dialog down.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (canceled) {
            return;
        }
        // Success needs all three: no Volley error, a parsed answer and no server error. For
        // example, an HTTP 200 whose JSON holds an error object goes to onFailure with the
        // response and a null error.
        if (error == null && response != null && response.getError() == null) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(response, error);
        }
        listener.onFinally(response, error);
    }

    /** The params as form fields, then the file as the part "file". */
    private byte[] multipart() {
        // Each param becomes a part: --boundary, its Content-Disposition header, a blank line, the
        // value, then CRLF.
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        // The file part has no trailing CRLF here; the CRLF before the closing --boundary-- ends
        // it.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] bytes = head.toString().getBytes(UTF_8);
        body.write(bytes, 0, bytes.length);
        try {
            // The whole file is held in memory along with the head before anything is sent.
            InputStream in = new FileInputStream(file);
            copy(in, body);
            in.close();
        } catch (IOException e) {
            // an unreadable file goes as an empty part: the server answers that no file came
        }
        bytes = ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8);
        body.write(bytes, 0, bytes.length);
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read blocks until at least one byte or end of stream, so > 0 stops only at the end (-1).
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public void cancel() {
        // Flag first, so an answer already on its way to deliver is dropped even if Volley's
        // cancel comes too late.
        canceled = true;
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * synchronized so concurrent first calls build one queue; it is started once and never
     * stopped.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
            queue.start();
        }
        return queue;
    }

    private static class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(com.android.volley.Request<?> request) throws VolleyError {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                // The method is never set: HttpURLConnection uses POST once output is enabled and
                // GET otherwise. A null body sends no Content-Type.
                byte[] body = request.getMethod() == Method.POST ? request.getBody() : null;
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // From 400 up the body comes from the error stream, which may be null; those bytes
                // end up only inside the ServerError.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    copy(in, data);
                }
                connection.disconnect();
                NetworkResponse response = new NetworkResponse(status, data.toByteArray(),
                        Collections.<String, String>emptyMap(), false);
                // Any status other than 200, other 2xx included, becomes a ServerError and reaches
                // onFailure with a null response.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                // Every I/O failure, timeouts included, is reported as NoConnectionError.
                throw new NoConnectionError(e);
            }
        }
    }
}
