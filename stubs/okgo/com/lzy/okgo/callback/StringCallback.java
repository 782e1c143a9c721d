// Small working replacement for OkGo's StringCallback: receives a request's steps, the body as a
// String.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    public StringCallback() {
    }

    /**
     * Runs on the caller's thread before the request is built, so headers put here are sent.
     */
    public void onStart(Request<String, ? extends Request> request) {
    }

    /**
     * Main thread.
     */
    public abstract void onSuccess(Response<String> response);

    /**
     * Main thread: HTTP 404, HTTP 5xx, or a transport failure.
     */
    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed, code " + response.code(), response.getException());
    }

    /**
     * Main thread, after onSuccess or onError.
     */
    public void onFinish() {
    }
}
