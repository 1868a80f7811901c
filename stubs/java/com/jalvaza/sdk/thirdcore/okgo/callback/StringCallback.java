// Stand-in for OkGo's StringCallback (the in-game SDK's bundled okhttp-OkGo 2.x, repackaged as
// com.jalvaza.sdk.thirdcore.okgo; no registry serves it): onBefore before the request is sent, then onSuccess with
// the body text or onError. All run on the main thread.
package com.jalvaza.sdk.thirdcore.okgo.callback;

import com.jalvaza.sdk.thirdcore.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public void onBefore(BaseRequest request) {
    }

    public void onSuccess(String body, Call call, Response response) {
    }

    /** call and response may be null */
    public void onError(Call call, Response response, Exception e) {
    }
}
