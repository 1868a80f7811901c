/*
 * Fetches the FAQ list for the current game resource and passes it to the caller as ServerQABean
 * objects. It needs SdkInitializer.init to have succeeded, because resource_id comes from
 * getInitialInfo, which is dereferenced without a check.
 */
package com.jalvaza.sdk.manager;

import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.manager.callback.QaListCallback;
import com.jalvaza.sdk.manager.service.IServerQAProvider;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class ServerQAManager implements IServerQAProvider {

    private ServerQAManager() {
    }

    private static class InstanceHolder {
        private static IServerQAProvider instance = new ServerQAManager();
    }

    public static IServerQAProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void fetchServerQA(final QaListCallback<ServerQABean> callback) {
        HttpParams params = new HttpParams();
        params.put("resource_id", SdkInitializer.getInstance().getInitialInfo().getResource_id());
        HttpClient.getInstance().get(getClass(), SdkConfig.getFaqUrl(), params, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean bean = JSON.parseObject(s, CodeBean.class);
                    if (bean.getCode() == 0) {
                        if (callback != null && callback != null) {
                            // The data is parsed only when a callback exists, so no parsing work
                            // is done without a listener.
                            List<ServerQABean> serverQABeanList = JSON.parseArray(bean.getData(), ServerQABean.class);
                            callback.onSuccess(serverQABeanList);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFail(bean.getCode(), bean.getMessage());
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onFail(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                if (null != callback) {
                    callback.onFail(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    /**
     * Holds no state, so there is nothing to reset.
     */
    @Override
    public void release() {

    }
}
