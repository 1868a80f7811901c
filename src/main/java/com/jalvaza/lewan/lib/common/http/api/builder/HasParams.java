/*
 * Declares the four parameter setters each builder implements; each returns the builder, so calls
 * can be chained.
 */
package com.jalvaza.lewan.lib.common.http.api.builder;

import java.util.Map;

public interface HasParams {
    RequestBuilder addQueryParam(final String key, final String val);

    RequestBuilder setQueryParams(final Map<String, String> queryParams);

    RequestBuilder addBodyParam(final String key, final String val);

    RequestBuilder setBodyParams(final Map<String, String> bodyParams);
}
