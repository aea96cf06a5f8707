/*
 * Replacement of OkGo 2.1.4's PostRequest (not served by any registry), written from this app's
 * callers over okhttp3: a POST with a form body of the params, or the JSON set by upJson().
 */
package com.lzy.okgo.request;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
