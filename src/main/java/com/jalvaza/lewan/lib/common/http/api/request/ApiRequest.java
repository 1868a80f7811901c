/*
 * Wraps an OkHttp Request.Builder that is given url, tag and headers at construction; subclasses
 * supply the body and the HTTP method. createRequest runs the template steps in order: buildBody,
 * then buildRequest with that body. newCall wraps this object in an OkHttpCall, which calls
 * createRequest later. queryParams, id and responseClass are stored for callers, and queryParams
 * plays no part in building the request here.
 */
package com.jalvaza.lewan.lib.common.http.api.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ApiRequest {
    protected Request.Builder requestBuilder = new Request.Builder();
    protected String url;
    protected Object tag;
    protected Map<String, String> queryParams;
    protected Map<String, String> headers;
    protected int id;
    protected Class responseClass;
    protected ApiRequest(final String url, final Object tag, final Map<String, String> queryParams,
                         final Map<String, String> headers, final int id, final Class responseClass) {
        this.url = url;
        this.tag = tag;
        this.queryParams = queryParams;
        this.headers = headers;
        this.id = id;
        this.responseClass = responseClass;
        // This runs from the superclass constructor, before subclass constructors assign their own
        // fields, so initRequest may use only the fields set above.
        initRequest();
    }

    private void initRequest() {
        requestBuilder.url(url)
                .tag(tag);
        addHeaders();
    }

    public OkHttpCall newCall() {
        return new OkHttpCall(this);
    }


    public Request createRequest() {
        return buildRequest(buildBody());
    }

    protected abstract RequestBody buildBody();

    protected abstract Request buildRequest(final RequestBody body);

    /**
     * With null or empty headers the builder keeps its default headers; otherwise all entries
     * replace them in a single headers call.
     */
    protected void addHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headersBuilder.add(key, headers.get(key));
            }
        } else {
            return;
        }
        requestBuilder.headers(headersBuilder.build());
    }

    public int getId() {
        return id;
    }

    public Class getResponseClass() {
        return responseClass;
    }
}
