/*
 * Replacement of OkGo 2.1.4's PutRequest (not served by any registry), written from this app's
 * callers over okhttp3: a PUT with a form body of the params, or the JSON set by upJson().
 */
package com.lzy.okgo.request;

public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url, "PUT");
    }
}
