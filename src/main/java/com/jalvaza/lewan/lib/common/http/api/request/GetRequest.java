/*
 * GET variant of ApiRequest: it supplies no body, and buildRequest ignores its argument and sets
 * the GET method on the prepared builder.
 */
package com.jalvaza.lewan.lib.common.http.api.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends ApiRequest {

    public GetRequest(final String url, final Object tag, final Map<String, String> queryParams,
                      final Map<String, String> headers, final int id, final Class responseClass) {
        super(url, tag, queryParams, headers, id, responseClass);
    }

    @Override
    protected Request buildRequest(final RequestBody body) {
        return requestBuilder.get().build();
    }

    @Override
    protected RequestBody buildBody() {
        // GET carries no body, so null is returned and never used.
        return null;
    }
}
