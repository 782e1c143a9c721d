// Small working replacement for OkGo's HttpHeaders: an ordered map of header names to values.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    /**
     * Copies every header of the other set into this one; later values win.
     */
    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
