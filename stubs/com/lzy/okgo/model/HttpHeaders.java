/*
 * Replacement of OkGo 2.1.4's HttpHeaders (not served by any registry), written from this app's
 * callers: the headers sent with a request, in the order they were put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A null key or value can't be sent and is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
