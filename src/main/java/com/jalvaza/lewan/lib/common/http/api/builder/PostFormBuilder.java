/*
 * Builds a POST whose url carries bodyParams as query parameters and whose body is queryParams
 * serialized by JsonUtils.toJson2. That body is sent through PostFormRequest with the form media
 * type. As in GetBuilder, addQueryParam and setQueryParams fill bodyParams, while addBodyParam and
 * setBodyParams fill queryParams. build adds the common device params to bodyParams and the
 * User-Agent header before the url is assembled, so those params always end up in the query
 * string.
 */
package com.jalvaza.lewan.lib.common.http.api.builder;

import com.jalvaza.lewan.lib.common.http.api.request.OkHttpCall;
import com.jalvaza.lewan.lib.common.http.api.request.PostFormRequest;
import com.jalvaza.lewan.lib.common.http.api2.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder extends RequestBuilder<PostFormBuilder> implements HasParams {

    @Override
    public PostFormBuilder addQueryParam(String key, String val) {
        return this.putBodyParam(key, val);
    }

    @Override
    public RequestBuilder setQueryParams(Map<String, String> params) {
        return this.replaceBodyParams(params);
    }

    @Override
    public PostFormBuilder addBodyParam(String key, String val) {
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
        // The form text comes from the same toJson2 serializer that PostJsonBuilder uses for its
        // JSON body; only the media type set by PostFormRequest differs.
        String formStr = JsonUtils.toJson2(queryParams);
        return new PostFormRequest(url, tag, formStr, queryParams, headers, id, responseClass).newCall();
    }

    public PostFormBuilder replaceQueryParams(final Map<String, String> params) {
        queryParams = params;
        return this;
    }

    public PostFormBuilder putQueryParam(final String key, final String val) {
        if(queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, val);
        return this;
    }

    public PostFormBuilder putBodyParam(final String key, final String val) {
        if(bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        bodyParams.put(key, val);
        return this;
    }

    public PostFormBuilder replaceBodyParams(final Map<String, String> params) {
        bodyParams = params;
        return this;
    }
}
