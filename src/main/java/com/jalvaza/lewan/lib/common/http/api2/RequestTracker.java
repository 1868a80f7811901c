/*
 * Keeps a process-wide count of sent requests. It also supplies a TLS socket factory that forwards
 * every certificate check to the platform's default X509 trust manager. Each RequestTracker looks
 * that manager up once in its constructor and afterwards only delegates to it. getSslSocketFactory
 * builds a fresh TLS context around a new instance on every call.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 请求计数，以及 OkHttp 客户端所用的证书校验：校验交给系统默认的信任管理器。
 */
public class RequestTracker implements X509TrustManager {

    /**
     * Static and atomic, so calls to track from any thread each get a distinct, increasing number.
     */
    private static final AtomicInteger requestCount = new AtomicInteger();

    private final X509TrustManager platform;

    public RequestTracker() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    // Only the first X509 manager the factory returns is kept.
                    break;
                }
            }
        } catch (Exception e) {
            // A lookup failure is only logged, and platform stays null.
            e.printStackTrace();
        }
        platform = found;
    }

    /** 记一次发出的请求，返回累计次数 */
    public static int track() {
        // For example, the third call since the process started returns 3.
        return requestCount.incrementAndGet();
    }

    /** 以本类校验证书的 SSLSocketFactory */
    public static SSLSocketFactory getSslSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider use its default.
        context.init(null, new TrustManager[]{new RequestTracker()}, null);
        return context.getSocketFactory();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
