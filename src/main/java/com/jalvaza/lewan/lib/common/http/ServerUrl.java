package com.jalvaza.lewan.lib.common.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server setting: when the system property {@code lewan.server} names a base URL (e.g. http://127.0.0.1:8123),
 * every request goes there with the original host kept as the first path segment
 * (https://api.gamehub.example/v1/x -> http://127.0.0.1:8123/api.gamehub.example/v1/x). Unset, URLs stay as written.
 * Each HTTP layer applies it at its one choke point.
 */
public final class ServerUrl {

    public static final String PROPERTY = "lewan.server";

    private ServerUrl() {
    }

    /** The URL a request for {@code url} goes to. */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || url.startsWith(server)) {
            return url;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + "/" + url.substring(scheme + 3);
    }

    /** OkHttp's form of {@link #rewrite(String)}, for the clients built on OkHttp (Retrofit too). */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String to = rewrite(request.url().toString());
            if (to.equals(request.url().toString())) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().url(HttpUrl.get(to)).build());
        }
    };
}
