// Stand-in for com.youmen.request.lib.http.RequestBuilder (youmen's request library, not served by any registry):
// builds a Retrofit for baseUrl with the RxJava2 call adapter and the Gson converter, on an OkHttpClient holding the
// given interceptors (in order) and, last, the server setting ServerUrl.INTERCEPTOR.
package com.youmen.request.lib.http;

import android.content.Context;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.youmen.request.lib.utils.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestBuilder {

    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    private final String baseUrl;
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    /**
     * @param timeoutSeconds connect/read/write timeout; 0 or less keeps the default (15 s)
     */
    public RequestBuilder(Context context, int timeoutSeconds, String baseUrl) {
        NetWorkUtils.init(context);
        this.baseUrl = baseUrl;
        int timeout = timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT_SECONDS;
        clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
    }

    public RequestBuilder addInterceptors(Interceptor... interceptors) {
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    clientBuilder.addInterceptor(interceptor);
                }
            }
        }
        return this;
    }

    public Retrofit build() {
        OkHttpClient client = clientBuilder.addInterceptor(ServerUrl.INTERCEPTOR).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
