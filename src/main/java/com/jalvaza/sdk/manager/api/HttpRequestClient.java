/*
 * Contract for the SDK's HTTP calls: init takes the Application, and post and get each take a tag,
 * a URL, HttpParams and a StringCallback that receives the reply.
 */
package com.jalvaza.sdk.manager.api;

import android.app.Application;

import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

/**
 * SDK 的网络请求入口
 */
public interface HttpRequestClient {
    void init(Application application);

    void post(Object tag, String url, HttpParams params, StringCallback callback);

    void get(Object tag, String url, HttpParams params, StringCallback callback);
}
