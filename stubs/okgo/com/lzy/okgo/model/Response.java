// Small working replacement for OkGo's Response: the converted body, or the failure, of one call.
package com.lzy.okgo.model;

import okhttp3.Call;

public class Response<T> {
    private final T body;
    private final Call rawCall;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /**
     * The HTTP status, or -1 when no response came back.
     */
    public int code() {
        if (rawResponse == null) {
            return -1;
        }
        return rawResponse.code();
    }

    public Throwable getException() {
        return exception;
    }

    public Call getRawCall() {
        return rawCall;
    }

    /**
     * Null when the call failed in transport. On an HTTP error its body can still be read.
     */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
