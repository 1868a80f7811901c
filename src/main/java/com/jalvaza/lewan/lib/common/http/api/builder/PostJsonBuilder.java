/*
 * Builds a POST whose url carries bodyParams as query parameters and whose body is queryParams
 * serialized as JSON by JsonUtils.toJson2. The HasParams methods route crosswise like the other
 * builders, so addBodyParam and setBodyParams are what fill the JSON body. Unlike the other
 * builders, build adds only the User-Agent header, so the url holds just the params callers put.
 */
package com.jalvaza.lewan.lib.common.http.api.builder;

import com.jalvaza.lewan.lib.common.http.api.request.OkHttpCall;
import com.jalvaza.lewan.lib.common.http.api.request.PostJsonRequest;
import com.jalvaza.lewan.lib.common.http.api2.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostJsonBuilder extends RequestBuilder<PostJsonBuilder> implements HasParams {

    @Override
    public RequestBuilder addQueryParam(String key, String val) {
        return this.putBodyParam(key, val);
    }

    @Override
    public RequestBuilder setQueryParams(Map<String, String> params) {
        return this.replaceBodyParams(params);
    }

    @Override
    public RequestBuilder addBodyParam(String key, String val) {
        return this.putQueryParam(key, val);
    }

    @Override
    public RequestBuilder setBodyParams(Map<String, String> params) {
        return this.replaceQueryParams(params);
    }

    @Override
    public OkHttpCall build() {
        // Unlike the GET and form builders, no common params are added. bodyParams go into the
        // url's query and queryParams become the JSON body.
        prepareBody();
        addUserAgent();
        // With no bodyParams, buildUrl returns url unchanged.
        url = buildUrl(url, bodyParams);
        // With no queryParams the body is the empty string, not the text of an empty object; an
        // empty but non-null map still goes through toJson2.
        String jsonStr = queryParams == null ? "" : JsonUtils.toJson2(queryParams);
        return new PostJsonRequest(url, tag, jsonStr, queryParams, headers, id, responseClass).newCall();
    }

    public PostJsonBuilder replaceQueryParams(final Map<String, String> params) {
        queryParams = params;
        return this;
    }

    public PostJsonBuilder putQueryParam(final String key, final String val) {
        if(queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, val);
        return this;
    }

    public PostJsonBuilder putBodyParam(final String key, final String val) {
        if(bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        bodyParams.put(key, val);
        return this;
    }

    public PostJsonBuilder replaceBodyParams(final Map<String, String> params) {
        bodyParams = params;
        return this;
    }

    /**
     * Has an empty body, so calling it from build has no effect.
     */
    private void prepareBody() {
    }
}
