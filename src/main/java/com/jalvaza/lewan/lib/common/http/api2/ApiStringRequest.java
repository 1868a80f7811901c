/*
 * Wraps one API call as a Volley request whose result is the response body as text. The
 * constructor picks the HTTP method from params. Volley then calls getParams to build the form
 * body and parseNetworkResponse on its network thread to decode the bytes. Last, deliverResponse
 * hands the string to the listener on the main thread.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * ApiClient 的字符串请求：RequestParams.bodyParams 有值时以表单 POST 发出（bodyParams 即表单字段），
 * 否则 GET params.url。返回的正文按响应头的字符集解码后原样交给 listener。
 */
public class ApiStringRequest extends Request<String> {

    private final RequestParams params;
    private final Response.Listener<String> listener;

    public ApiStringRequest(Context context, RequestParams params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        // The method is fixed here: any non-null bodyParams map, even an empty one, makes this a
        // POST.
        super(params.bodyParams != null ? Method.POST : Method.GET, params.url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For a GET this is null, so Volley sends no body.
        return params.bodyParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset takes the charset from the Content-Type header and uses Volley's
            // default when none is given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the request.
            parsed = new String(response.data);
        }
        // The cache headers are kept so Volley's cache can store and revalidate the body.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
