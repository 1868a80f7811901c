// Stand-in for com.kymjs.rxvolley.RxVolley (kymjs' RxVolley, not served by any registry): its Builder sends one GET
// request on OkHttp (with the server setting ServerUrl.INTERCEPTOR) and hands the answer to the HttpCallback on the
// main thread.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxVolley {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(ServerUrl.INTERCEPTOR).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class Builder {
        private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
        /**
         * shouldCache is stored but never read, so no answer is ever cached here, unlike RxVolley,
         * which can keep GET answers in its cache when this is set.
         */
        private boolean shouldCache;
        private String url;
        private HttpCallback callback;
        private Object tag;

        public Builder retryPolicy(DefaultRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void doTask() {
            final HttpCallback cb = callback;
            if (cb != null) {
                cb.onPreStart();
            }
            final Request request;
            try {
                request = new Request.Builder().url(url).tag(tag).build();
            } catch (RuntimeException e) {
                deliverFailure(cb, -1, e.getMessage());
                return;
            }
            // Every attempt gets the same timeout rather than one grown per retry as in RxVolley;
            // with the default 5000 ms and one retry, each call may run for up to 10000 ms.
            OkHttpClient client = CLIENT.newBuilder()
                    .callTimeout(retryPolicy.getCurrentTimeout() * (retryPolicy.getMaxNumRetries() + 1L), TimeUnit.MILLISECONDS)
                    .readTimeout(retryPolicy.getCurrentTimeout(), TimeUnit.MILLISECONDS)
                    .connectTimeout(retryPolicy.getCurrentTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            send(client, request, cb, retryPolicy.getMaxNumRetries());
        }

        private void send(final OkHttpClient client, final Request request, final HttpCallback cb, final int retriesLeft) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (retriesLeft > 0) {
                        send(client, request, cb, retriesLeft - 1);
                    } else {
                        deliverFailure(cb, -1, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    final byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                    final Map<String, String> headers = new HashMap<>();
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    response.close();
                    if (!response.isSuccessful()) {
                        deliverFailure(cb, code, response.message());
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess(headers, body);
                                cb.onFinish();
                            }
                        }
                    });
                }
            });
        }

        private void deliverFailure(final HttpCallback cb, final int code, final String msg) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onFailure(code, msg);
                        cb.onFinish();
                    }
                }
            });
        }
    }
}
