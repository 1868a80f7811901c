// Stand-in for OkGo (the in-game SDK's bundled okhttp-OkGo 2.x, repackaged as com.jalvaza.sdk.thirdcore.okgo; no
// registry serves it), with the shortened member names the SDK calls, on okhttp3. Every request goes through one
// OkHttpClient holding the server setting ServerUrl.INTERCEPTOR.
package com.jalvaza.sdk.thirdcore.okgo;

import android.app.Application;
import android.util.Log;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.sdk.thirdcore.okgo.cookie.store.c;
import com.jalvaza.sdk.thirdcore.okgo.request.GetRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private int retryCount;

    private OkGo() {
    }

    /** init: nothing to prepare here, the client is built on first use */
    public static void a(Application application) {
    }

    /** getInstance */
    public static OkGo a() {
        return INSTANCE;
    }

    /** get(url) */
    public static GetRequest a(String url) {
        return new GetRequest(url);
    }

    /** post(url) */
    public static PostRequest b(String url) {
        return new PostRequest(url);
    }

    /** debug(tag, level, isLogException): logs each request's method, URL and answer code */
    public OkGo a(final String tag, Level level, boolean enabled) {
        if (enabled) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws java.io.IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    Log.d(tag, request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                }
            });
        }
        return this;
    }

    /** setConnectTimeout (ms) */
    public OkGo c(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** setReadTimeOut (ms) */
    public OkGo a(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** setWriteTimeOut (ms) */
    public OkGo b(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** setRetryCount: how often a request that failed to connect is sent again */
    public OkGo a(int count) {
        retryCount = count;
        return this;
    }

    /** setCookieStore */
    public OkGo a(c cookieStore) {
        builder.cookieJar(cookieStore);
        return this;
    }

    /** Applies the settings made so far to the client the requests use. */
    public OkGo e() {
        client = null;
        return this;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            final int retries = retryCount;
            client = builder.build().newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws java.io.IOException {
                    java.io.IOException last = null;
                    for (int attempt = 0; attempt <= retries; attempt++) {
                        try {
                            return chain.proceed(chain.request());
                        } catch (java.io.IOException e) {
                            last = e;
                        }
                    }
                    throw last;
                }
            }).addInterceptor(ServerUrl.INTERCEPTOR).build();
        }
        return client;
    }
}
