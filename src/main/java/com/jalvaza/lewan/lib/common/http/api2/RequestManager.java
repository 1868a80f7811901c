/*
 * Keeps one app-wide Volley queue whose HTTP stack passes each request URL through
 * ServerUrl.rewrite before connecting. init must run first, because the queue is null until then.
 * Requests are tagged with an int so all requests sharing that int can be cancelled at once.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.jalvaza.lewan.lib.common.http.ServerUrl;

/***
 * 网络请求管理类
 */
public class RequestManager {

    private static RequestManager instance;
    private RequestQueue requestQueue;

    private static synchronized void createInstance() {
        instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        if (null == instance) {
            createInstance();
        }
        return instance;
    }

    // 初始化 volley
    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(ServerUrl::rewrite));
        // Volley.newRequestQueue already starts the queue, and RequestQueue.start stops the
        // running dispatchers before launching new ones, so this call restarts them.
        start();
    }

    // 得到request请求队列
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }


    // 向网络请求队列中添加 request请求
    public void addRequest(Request request, int requestFlag) {
        // The int is boxed to an Integer, and cancelAll matches tags by equals, so cancelRequests
        // with the same number finds this request.
        request.setTag(requestFlag);
        requestQueue.add(request);
    }

    // 取消网络请求
    public void cancelRequests(int requestFlag) {
        requestQueue.cancelAll(requestFlag);
    }

    public void start() {
        requestQueue.start();
    }
}
