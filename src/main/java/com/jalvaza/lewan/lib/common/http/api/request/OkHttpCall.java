/*
 * Holds one ApiRequest, turns it into an OkHttp Call when enqueued, and then hands itself to the
 * ApiClient singleton to run. If no timeout setter has been called, the shared client from
 * ApiClient is used unchanged. Calling any setter switches to a derived client with all three
 * timeouts applied, where unset ones stay at 15 s. The Request and Call are created only in
 * prepareCall, so getCall returns null until an enqueue method has run.
 */
package com.jalvaza.lewan.lib.common.http.api.request;

import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpCall {
    /**
     * 15 * 1000 is read as milliseconds in prepareCall, so it is 15 seconds.
     */
    private static final long DEFAULT_TIMEOUT = 15 * 1000;
    private long readTimeout = DEFAULT_TIMEOUT;
    private long writeTimeout = DEFAULT_TIMEOUT;
    private long connectTimeout = DEFAULT_TIMEOUT;
    private boolean useDefaultTimeouts = true;


    private Request request;
    private Call call;
    private OkHttpClient client;
    private ApiRequest apiRequest;
    public OkHttpCall(final ApiRequest apiRequest) {
        this.apiRequest = apiRequest;
    }

    public OkHttpCall setReadTimeout(final long timeout) {
        this.readTimeout = timeout;
        useDefaultTimeouts = false;
        return this;
    }

    public OkHttpCall setWriteTimeout(final long timeout) {
        this.writeTimeout = timeout;
        useDefaultTimeouts = false;
        return this;
    }

    public OkHttpCall setConnectTimeout(final long timeout) {
        this.connectTimeout = timeout;
        useDefaultTimeouts = false;
        return this;
    }


    /**
     * 准备call
     */
    private Call prepareCall() {
        request = buildRequest();
        if(useDefaultTimeouts) {
            client = ApiClient.getInstance().getOkHttpClient();
        } else {
            // Example: calling only setReadTimeout(30000) gives read 30 s and write and connect 15
            // s each on this derived client.
            client = ApiClient.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        call = client.newCall(request);
        return call;
    }

    /**
     * Passes true for needVerifyCode.
     */
    public void enqueue(ResponseCallback callback) {
        enqueueWithFlag(callback, true);
    }

    public void enqueueWithFlag(ResponseCallback callback, boolean needVerifyCode) {
        // The Call must exist before this object is handed to ApiClient, which is why prepareCall
        // runs first.
        prepareCall();
        ApiClient.getInstance().execute(this, callback, needVerifyCode);
    }

    public void enqueueWithoutCallback() {
        // Passes a null callback, and needVerifyCode is true through enqueue.
        enqueue(null);
    }

    private Request buildRequest() {
        return apiRequest.createRequest();
    }

    public ApiRequest getApiRequest() {
        return apiRequest;
    }

    public Call getCall() {
        return call;
    }
}
