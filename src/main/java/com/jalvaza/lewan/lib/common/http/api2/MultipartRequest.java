/*
 * Volley POST request that uploads files and text fields as one multipart form body and hands the
 * server's reply back as a String. Both constructors store the URL, listeners, part name and
 * files, then call buildMultipartBody, which fills the shared MultipartEntity. getBodyContentType
 * and getBody later read that same entity, so the content type and the body bytes come from one
 * object. Replies are decoded in parseNetworkResponse and pass through deliverResponse to
 * deliverString and the listener.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A POST request whose multipart body is built once, in the constructor. Files and text parts are
 * fixed at that point, so later edits to requestParams.bodyParams never reach the body.
 */
public class MultipartRequest extends Request<String> {
    private MultipartEntity multipartEntity = new MultipartEntity();
    private RequestParams requestParams;

    /**
     * 服务器期望的文件 name 字段
     */
    private String partName;
    /**
     * May be null when the list constructor is given null; buildMultipartBody then adds no file
     * part.
     */
    private List<File> files;
    private final Response.Listener<String> listener;

    @Override
    protected void deliverResponse(String response) {
        deliverString(response);
    }

    public MultipartRequest(RequestParams requestParams,
                            Response.ErrorListener errorListener,
                            Response.Listener<String> listener,
                            String name, List<File> files) {
        super(Method.POST, requestParams.url, errorListener);
        this.requestParams = requestParams;
        this.partName = name;
        this.listener = listener;
        this.files = files;

        // Must run after the fields above are assigned, since it reads files, partName and
        // requestParams.
        buildMultipartBody();
    }

    /**
     * Argument order differs from the list constructor: name and file come before the listeners,
     * and the success listener precedes the error listener.
     */
    public MultipartRequest(RequestParams requestParams, String name, File file,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, requestParams.url, errorListener);
        this.requestParams = requestParams;
        this.files = new ArrayList<File>();
        // A null file leaves the list empty, so the body carries only the text parameters.
        if (file != null) {
            files.add(file);
        }
        this.partName = name;
        this.listener = listener;

        buildMultipartBody();
    }

    private void buildMultipartBody() {
        // Every file is added under the same partName, so n files give n parts sharing one name.
        if (files != null && files.size() > 0) {
            for (File file : files) {
                FileBody fileBody = new FileBody(file);
                multipartEntity.addPart(partName, fileBody);
            }
            multipartEntity.getContentLength();
        }


        try {
            if (requestParams.bodyParams != null && requestParams.bodyParams.size() > 0) {
                Iterator<Map.Entry<String, String>> it = requestParams.bodyParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Each value becomes a text part encoded as UTF-8, keyed by its map entry's
                    // key.
                    multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (final UnsupportedEncodingException e1) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    @Override
    public String getBodyContentType() {
        // The value includes the boundary that separates the parts written by getBody, so the
        // header and the body must come from the same entity.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Writes the whole entity into memory on every call, file contents included, so the array
        // is as large as all parts together.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // Rethrown as AuthFailureError because that is the only checked exception getBody may
            // declare.
            throw new AuthFailureError("IOException writing multipart body", e);
        }

        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        if (VolleyLog.DEBUG && response.headers != null) {
            for (final Map.Entry<String, String> entry : response.headers.entrySet()) {
                VolleyLog.d(entry.getKey() + "=" + entry.getValue());
            }
        }

        String parsed;
        try {
            // Uses the charset named in the Content-Type header, or Volley's default when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        VolleyLog.d("getHeaders");
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map. Swapping in a HashMap gives callers
        // a map they can add to.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        return headers;
    }

    /**
     * Subclasses can override this to change what is done with the decoded string in place of
     * calling the listener.
     */
    protected void deliverString(String response) {
        listener.onResponse(response);
    }

}
