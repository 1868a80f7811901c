/*
 * Fetches notice data with a GET request carrying the resource id from the SDK's initial info, and
 * hands the raw response body to the caller's DataCallback. A non-empty body goes to onSuccess
 * unparsed, while an empty body or a transport error both go to onFailure with code -1 and the
 * same message. The singleton holds no state, so release does nothing.
 */
package com.jalvaza.sdk.manager;

import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.callback.DataCallback;
import com.jalvaza.sdk.manager.contract.ServerNoticeController;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;

public class ServerNoticeLoader implements ServerNoticeController {
    // 单例
    private ServerNoticeLoader() {
    }
// 静态内部类实现单例
    public static ServerNoticeController getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ServerNoticeController instance = new ServerNoticeLoader();
    }

    @Override
    public void fetchNotice(DataCallback callback) {
        HttpParams params = new HttpParams();
        // Precondition: the initial info must already be loaded, since its result is dereferenced
        // here without a check.
        params.put("resource_id", SdkInitializer.getInstance().getInitialInfo().getResource_id());
        HttpClient.getInstance().get(getClass(), SdkConfig.getVipDetailUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    // The callback is optional; with null the response is fetched and then
                    // discarded.
                    if (callback != null)
                        callback.onSuccess(body);
                } else {
                    if (callback != null)
                        callback.onFailure(-1, "服务器开小差啦!!!!");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null)
                    callback.onFailure(-1, "服务器开小差啦!!!!");
            }
        });
    }
    @Override
    public void release() {
    }
}
