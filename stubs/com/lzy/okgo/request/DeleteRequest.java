/*
 * Replacement of OkGo 2.1.4's DeleteRequest (not served by any registry), written from this app's
 * callers over okhttp3: a DELETE with a form body of the params, or the JSON set by upJson().
 */
package com.lzy.okgo.request;

public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
