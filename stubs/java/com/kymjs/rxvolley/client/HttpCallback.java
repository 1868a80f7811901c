// Stand-in for com.kymjs.rxvolley.client.HttpCallback (kymjs' RxVolley, not served by any registry): the answer of one
// request, delivered on the main thread (onPreStart, then onSuccess or onFailure, then onFinish).
package com.kymjs.rxvolley.client;

import java.util.Map;

public abstract class HttpCallback {

    public void onPreStart() {
    }

    public void onSuccess(String t) {
    }

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(new String(t, java.nio.charset.StandardCharsets.UTF_8));
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
