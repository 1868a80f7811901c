/*
 * POST variant of ApiRequest that sends a prebuilt string as the body with a form-urlencoded UTF-8
 * media type. buildRequest posts whatever body createRequest passes to it.
 */
package com.jalvaza.lewan.lib.common.http.api.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormRequest extends ApiRequest {
    private String formBody;

    public PostFormRequest(final String url, final Object tag, final String formBody,
                           final Map<String, String> queryParams, final Map<String, String>headers,
                           final int id, final Class responseClass) {
        super(url, tag, queryParams, headers, id, responseClass);
        this.formBody = formBody;
    }

    @Override
    protected RequestBody buildBody() {
        // formBody is sent as given, with no field encoding here; RequestBody.create encodes the
        // text using the charset in the media type.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                formBody);
    }

    @Override
    protected Request buildRequest(final RequestBody body) {
        return requestBuilder.post(body).build();
    }
}
