/*
 * POST variant of ApiRequest that sends a prebuilt string as the body with a JSON UTF-8 media
 * type.
 */
package com.jalvaza.lewan.lib.common.http.api.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostJsonRequest extends ApiRequest {
    private String jsonBody;

    public PostJsonRequest(final String url, final Object tag, final String jsonBody,
                           final Map<String, String> queryParams, final Map<String, String>headers,
                           final int id, final Class responseClass) {
        super(url, tag, queryParams, headers, id, responseClass);
        this.jsonBody = jsonBody;
    }

    @Override
    protected RequestBody buildBody() {
        // An empty jsonBody, which PostJsonBuilder passes when it has no queryParams, gives a
        // zero-length body that still carries the JSON type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
    }

    @Override
    protected Request buildRequest(final RequestBody body) {
        return requestBuilder.post(body).build();
    }
}
