// Stand-in for OkGo (the in-game SDK's bundled okhttp-OkGo 2.x, repackaged as com.jalvaza.sdk.thirdcore.okgo; no
// registry serves it), with the members the SDK calls, on okhttp3. Every request goes through one
// OkHttpClient holding the server setting ServerUrl.INTERCEPTOR.
package com.jalvaza.sdk.thirdcore.okgo;

import android.app.Application;
import android.util.Log;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.sdk.thirdcore.okgo.cookie.store.MemoryCookieStore;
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

    /** Nothing to prepare here: the client is built on first use. */
    public static void init(Application application) {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request's method, URL and answer code. */
    public OkGo debug(final String tag, Level level, boolean enabled) {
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

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** How often a request that failed to connect is sent again. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public OkGo setCookieStore(MemoryCookieStore cookieStore) {
        builder.cookieJar(cookieStore);
        return this;
    }

    /**
     * Given no certificates, the library trusts every server certificate. The stand-in talks plain HTTP to the server
     * setting, so the platform's trust stays; it applies the settings made so far to the client the requests use.
     */
    public OkGo setCertificates() {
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
