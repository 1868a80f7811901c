/*
 * Collects parameters for a GET call and puts all of them into the url's query string before
 * handing the result to GetRequest. The HasParams methods route crosswise: addQueryParam and
 * setQueryParams fill bodyParams, while addBodyParam and setBodyParams fill queryParams. build
 * adds the common device params and the User-Agent header to the inherited state. It then appends
 * bodyParams and, when present, queryParams to url, so both maps reach the server as query
 * parameters.
 */
package com.jalvaza.lewan.lib.common.http.api.builder;

import com.jalvaza.lewan.lib.common.http.api.request.GetRequest;
import com.jalvaza.lewan.lib.common.http.api.request.OkHttpCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder extends RequestBuilder<GetBuilder> implements HasParams {

    @Override
    public GetBuilder addQueryParam(String key, String val) {
        return this.putBodyParam(key, val);
    }

    @Override
    public RequestBuilder setQueryParams(Map<String, String> params) {
        return this.replaceBodyParams(params);
    }

    @Override
    public GetBuilder addBodyParam(String key, String val) {
        return this.putQueryParam(key, val);
    }

    @Override
    public RequestBuilder setBodyParams(Map<String, String> params) {
        return this.replaceQueryParams(params);
    }

    @Override
    public OkHttpCall build() {
        addCommonParams();
        addUserAgent();
        url = buildUrl(url, bodyParams);
        // queryParams are appended after bodyParams, so a key present in both maps appears twice
        // in the query string.
        if (queryParams != null) {
            url = buildUrl(url, queryParams);
        }
        return new GetRequest(url, tag, queryParams, headers, id, responseClass).newCall();
    }

    /**
     * The caller's map is stored by reference, so later putQueryParam calls write into that same
     * map.
     */
    public GetBuilder replaceQueryParams(final Map<String, String> params) {
        queryParams = params;
        return this;
    }

    public GetBuilder putQueryParam(final String key, final String val) {
        if(queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, val);
        return this;
    }

    public GetBuilder putBodyParam(final String key, final String val) {
        if(bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        bodyParams.put(key, val);
        return this;
    }

    public GetBuilder replaceBodyParams(final Map<String, String> params) {
        bodyParams = params;
        return this;
    }
}
