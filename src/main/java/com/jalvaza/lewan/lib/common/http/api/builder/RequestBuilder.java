/*
 * Holds the state shared by every request builder and gives the chainable setters and helpers that
 * the subclasses' build methods use. The T parameter lets each setter return the concrete builder
 * type through an unchecked cast, so subclass methods stay reachable in a chain. The header and
 * parameter maps are created lazily on first put. addCommonParams and addUserAgent change
 * bodyParams and headers in place, overwriting any earlier value under the same keys.
 */
package com.jalvaza.lewan.lib.common.http.api.builder;

import android.net.Uri;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.api.request.OkHttpCall;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> queryParams;
    protected Map<String, String> bodyParams;
    protected Class responseClass;
    protected int id;

    public T setId(final int id) {
        this.id = id;
        return (T) this;
    }

    public T setUrl(final String url) {
        this.url = url;
        return (T) this;
    }

    public T setTag(final Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Stores the caller's map by reference, so later addHeader or addUserAgent calls write into
     * it.
     */
    public T setHeaders(final Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T setResponseClass(final Class responseClass) {
        this.responseClass = responseClass;
        return (T) this;
    }

    public T addHeader(final String key, final String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    protected void addCommonParams() {
        if(bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        // The DeviceInfo fields are read each time this runs; vt is always the fixed text "2".
        bodyParams.put("channelId", DeviceInfo.channelId);
        bodyParams.put("imei", DeviceInfo.imei);
        bodyParams.put("version", DeviceInfo.version);
        bodyParams.put("vt", "2");
    }

    protected String buildUrl(final String url, final Map<String, String> params) {
        if (url != null && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.build().toString();
        }
        return url;
    }

    protected void addUserAgent() {
        if(headers == null) {
            headers = new LinkedHashMap<>();
        }
        // Runs after any addHeader call, so it replaces a User-Agent the caller set.
        headers.put("User-Agent", BSApplication.getInstance().getUserAgent());
    }

    public abstract OkHttpCall build();
}
