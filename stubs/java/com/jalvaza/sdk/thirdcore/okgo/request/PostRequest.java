// Stand-in for OkGo's PostRequest (the in-game SDK's bundled okhttp-OkGo 2.x, repackaged; no registry serves it): the
// parameters are sent as a form body.
package com.jalvaza.sdk.thirdcore.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                body.add(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(url).tag(tag).post(body.build()).build();
    }
}
