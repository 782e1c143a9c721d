// Small working replacement for OkGo's base Request: url, tag, params and headers of one call,
// sent through okhttp3 with the callback's steps posted to the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        // The common headers come first, so the request's own headers can replace them.
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Builds the okhttp request from url, params and headers (GET: query string, POST: form).
     */
    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * onStart runs here on the caller's thread; the call then goes out on okhttp's threads, and
     * onSuccess or onError, then onFinish, run on the main thread. HTTP 404 and 5xx go to onError,
     * every other status to onSuccess with the body.
     */
    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        callback.onStart((Request<String, ? extends Request>) this);
        final int maxRetry = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure is resent here while retries remain, whereas OkGo itself
                // resends only after a SocketTimeoutException, so a refused connection here costs
                // maxRetry extra attempts before onError runs.
                if (retried < maxRetry && !call.isCanceled()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, new Response<String>(null, call, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        // The body is read here so that onError can still read it on the main
                        // thread.
                        ResponseBody body = response.body();
                        okhttp3.Response kept = response.newBuilder()
                                .body(ResponseBody.create(body.bytes(), body.contentType())).build();
                        IOException e = new IOException("HTTP " + code + " " + response.message() + " from " + call.request().url());
                        deliver(callback, new Response<String>(null, call, kept, e), false);
                    } else {
                        deliver(callback, new Response<>(response.body().string(), call, response, null), true);
                    }
                } catch (IOException e) {
                    deliver(callback, new Response<String>(null, call, response, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
