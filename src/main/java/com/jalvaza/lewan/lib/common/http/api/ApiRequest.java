/*
 * Volley request that parses the server's JSON into a given BaseResponse subclass. A non-zero code
 * becomes an ApiError, which Volley routes to the error listener. ApiClient's static get and post
 * shortcuts build it, passing a form-encoded body for POST and no body for GET.
 */
package com.jalvaza.lewan.lib.common.http.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvaza.lewan.lib.common.http.api2.JsonUtils;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import java.io.UnsupportedEncodingException;

/**
 * 使用Volly框架的请求。
 *
 * 框架返回，根据CODE判断请求请求返回状态，0代表请求成功，其他为错误码。
 * 请求成功,会返回BaseResponse或者继承于BaseResponse的子类，这些类，包含相应的数据
 * 请求失败, 失败错误码 非0，具体错误描述在ApiError的消息
 *
 */
public class ApiRequest<T> extends Request<T> {
    private final String body;
    private Response.Listener<T> listener;
    private Class responseClass;
    public ApiRequest(int method,String url,Class responseClass,Response.Listener<T> listener,Response.ErrorListener errorListener){
        this(method,url,null,responseClass,listener,errorListener);
    }
    public ApiRequest(int method,String url,String body,Class responseClass,Response.Listener<T> listener,Response.ErrorListener errorListener){
        super(method,url,errorListener);
        this.listener = listener;
        this.body = body;
        this.responseClass = responseClass;
        // 30-second timeout with no retries, so a request is never sent twice.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonStr;
        try {
            // The charset comes from the response headers; if that throws, the bytes are decoded
            // with the platform default.
            jsonStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (Exception e) {
            jsonStr = new String(networkResponse.data);
        }

        try {
            // Code 0 returns success with cache headers; code 5 would give ApiError(5, message). A
            // null parse result throws here and, like any parse failure, becomes a ParseError.
            BaseResponse response = (BaseResponse) JsonUtils.fromJson2(jsonStr, responseClass);
            if(response.getCode() == 0){
                return (Response<T>) Response.success(response,HttpHeaderParser.parseCacheHeaders(networkResponse));
            }else{
                return Response.error(new ApiError(response.getCode(),response.getMessage()));
            }
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body, as GET requests have, means nothing is sent.
            return body == null ? null:body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
            return null;
        }
    }
}
