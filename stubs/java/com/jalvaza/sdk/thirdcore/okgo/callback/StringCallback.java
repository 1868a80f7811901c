// Stand-in for OkGo's StringCallback (the in-game SDK's bundled okhttp-OkGo 2.x, repackaged as
// com.jalvaza.sdk.thirdcore.okgo; no registry serves it). The SDK's files use both its shortened and its plain member
// names: a(BaseRequest) before the request is sent; a(String, Call, Response) = onSuccess with the body text;
// a(Call, Response, Exception) = onError. The shortened ones hand over to the plain ones unless overridden.
// All run on the main thread.
package com.jalvaza.sdk.thirdcore.okgo.callback;

import com.jalvaza.sdk.thirdcore.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** onBefore */
    public void a(BaseRequest request) {
    }

    /** onSuccess */
    public void a(String body, Call call, Response response) {
        onSuccess(body, call, response);
    }

    public void onSuccess(String body, Call call, Response response) {
    }

    /** onError; call and response may be null */
    public void a(Call call, Response response, Exception e) {
        onError(call, response, e);
    }

    public void onError(Call call, Response response, Exception e) {
    }
}
