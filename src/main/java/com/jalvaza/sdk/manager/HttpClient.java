/*
 * Wraps the OkGo HTTP library as a singleton request client. init must run first: it sets one
 * timeout for connect, read and write, turns off retries, and keeps cookies in memory. get and
 * post extend the caller's URL with device and SDK config pairs, an MD5 signature and the account
 * token, then pass the caller's params through the storage logger. sendRequest rejects anything
 * that is not a URL through the callback's onError. For other requests it wraps the callback: it
 * parses each body as CodeBean so codes 8 and 10 can be dropped, and re-wraps errors with a
 * prefixed message.
 */
package com.jalvaza.sdk.manager;

import android.app.Application;
import android.text.TextUtils;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.manager.api.HttpRequestClient;
import com.jalvaza.sdk.manager.api.IStorage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.cookie.store.MemoryCookieStore;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.thirdcore.okgo.request.BaseRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.GetRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.PostRequest;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.LogUtils;
import com.jalvaza.sdk.utils.Md5Utils;
import com.jalvaza.sdk.utils.SignUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * 说明：网络请求
 */
public class HttpClient implements HttpRequestClient {

    /**
     * Used for connect, read and write alike, in milliseconds, so each phase may take up to 4
     * seconds before onError fires.
     */
    private static final int TIMEOUT_MS = 4000;
    /**
     * Both get and post pass the caller's params through this logger's logRequestParams before
     * attaching them to the request.
     */
    private IStorage storage = ParamsLogger.getInstance();

    private HttpClient() {}

    public static HttpRequestClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this class is first loaded by getInstance, and
     * class initialization makes that single creation thread-safe without locks.
     */
    private static class SingletonHolder {
        private static HttpRequestClient INSTANCE = new HttpClient();
    }

    /**
     * Retry count 0 means a failed request reaches onError once, with no automatic resend. The
     * cookie store lives only in memory, so cookies are lost when the process ends.
     */
    @Override
    public void init(Application application) {

        System.getProperties();

        // 必须调用初始化
        OkGo.init(application);

        // 全局配置：日志、超时、重试次数与 Cookie
        OkGo.getInstance().debug("TAG", Level.INFO, LewanSDK.getInstance().isDebug())
                .setConnectTimeout(TIMEOUT_MS)
                .setReadTimeOut(TIMEOUT_MS)
                .setWriteTimeOut(TIMEOUT_MS)
                .setRetryCount(0)
                .setCookieStore(new MemoryCookieStore())
                .setCertificates();
    }

    private String buildBaseUrl(String url) {
        StringBuilder builder = new StringBuilder();

        if (TextUtils.isEmpty(url)) {
            return builder.toString();
        }

        LewanConfigBean lewanConfig = SdkInitializer.getInstance().getLewanConfig();
        if (lewanConfig != null) {
            builder.append(url);
            builder.append("network_mode=").append(DeviceInfo.networkMode).append("&");
            builder.append("channel=").append(lewanConfig.getChannelId()).append("&");
            builder.append("imei=").append(DeviceInfo.imei).append("&");
            builder.append("version=").append(lewanConfig.getSdkVersonName()).append("&");
            builder.append("appid=").append(lewanConfig.getAppid()).append("&");
            builder.append("cid=").append(lewanConfig.getCid()).append("&");

            // TreeMap iterates keys in sorted order (appid, channel, cid, imei, network_mode,
            // version), whatever order the pairs take in the URL. The token is appended after the
            // signature and is not part of the signed map.
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("appid", lewanConfig.getAppid());
            paramMap.put("channel", lewanConfig.getChannelId());
            paramMap.put("cid", lewanConfig.getCid());
            paramMap.put("imei", DeviceInfo.imei);
            paramMap.put("network_mode", DeviceInfo.networkMode);
            paramMap.put("version", lewanConfig.getSdkVersonName());

            String signSource = SignUtils.buildSignString(paramMap);
            builder.append("signature=").append(Md5Utils.md5(signSource)).append("&");
            builder.append("token=").append(AccountManager2.getInstance().getToken());
        }
        return builder.toString();
    }

    /**
     * For a non-empty url and non-null params, appends "&" and then each urlParamsMap entry as
     * key=value followed by "&". It then cuts the final character, which is always a trailing "&".
     * With an empty map the result equals the input url. With null params or an empty url the
     * input is returned unchanged.
     */
    private String appendParams(String urls, HttpParams params) {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(urls) && params != null) {
            builder.append(urls);
            builder.append("&");
            params.urlParamsMap.entrySet().iterator();
            LinkedHashMap<String, List<String>> map = params.urlParamsMap;
            Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            if (map.size() > 0) {
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    ArrayList<String> valList = (ArrayList<String>) entry.getValue();
                    builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            String url = builder.toString();
            urls = url.substring(0, url.length() - 1);
        }
        return urls;
    }

    /**
     * Only the URL is rewritten. The logged params are attached to the POST request, which is
     * tagged with the caller's object.
     */
    @Override
    public void post(Object tag, String url, HttpParams params, StringCallback callback) {
        url = buildBaseUrl(url);
        PostRequest postRequest = OkGo.post(url).tag(tag);
        LogUtils.debug("LEWANTAG", "post 请求地址 = " + url);
        postRequest.params(storage.logRequestParams(params));
        sendRequest(postRequest, callback);
    }

    /**
     * Same flow as post. The GET request receives the logged params, and the rewritten URL is kept
     * in its own variable for logging.
     */
    @Override
    public void get(Object tag, String url, HttpParams params, StringCallback callback) {
        String urlReq = buildBaseUrl(url);
        GetRequest getRequest = OkGo.get(urlReq).tag(tag);
        LogUtils.debug("LEWANTAG", "get 请求地址 = " + urlReq);
        getRequest.params(storage.logRequestParams(params));
        this.sendRequest(getRequest, callback);
    }

    /**
     * The URL check runs before execute, so an address left empty by buildBaseUrl never reaches
     * the network. The caller gets onError with null call and response and never sees onBefore.
     */
    private void sendRequest(BaseRequest request, StringCallback sdkCallback) {
        // 在此处统一拦截不合法的请求地址
        if (!AppUtil.isUrl(request.getUrl())) {
            Exception e = new Exception("请求地址不合法");
            LogUtils.error("请求地址不合法urk=" + request.getUrl());
            if (sdkCallback != null) {
                sdkCallback.onError(null, null, e);
            }
            return;
        }

        if (request == null) {
            return;
        }

        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (sdkCallback != null) {
                    sdkCallback.onBefore(request);
                }
            }

            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                // Marks that the caller's onSuccess has been entered, so if that handler itself
                // throws, the catch below does not deliver the same body a second time.
                boolean delivered = false;
                try {
                    // A body that fastjson cannot parse throws into the catch, which still hands
                    // the raw body to the caller. A null parse result is also delivered as
                    // success.
                    CodeBean codeBean = JSON.parseObject(responseBody, CodeBean.class);
                    if (codeBean != null) {
                        // When shouldInterceptError() is true, codes 8 and 10 get no callback at
                        // all, neither success nor error. Every other code, including error codes,
                        // is delivered through onSuccess, and the caller must inspect it.
                        if ((codeBean.getCode() == 8 || codeBean.getCode() == 10) && AccountManager2.getInstance().shouldInterceptError()) {
                            // 错误码 8、10 被拦截时不再向调用方回调
                        } else if (sdkCallback != null) {
                            LogUtils.debug("LEWANTAG", responseBody);
                            delivered = true;
                            sdkCallback.onSuccess(responseBody, call, response);
                        }
                    } else if (sdkCallback != null) {
                        LogUtils.debug("LEWANTAG", responseBody);
                        delivered = true;
                        sdkCallback.onSuccess(responseBody, call, response);
                    }
                } catch (Exception e) {
                    if (!delivered && sdkCallback != null) {
                        sdkCallback.onSuccess(responseBody, call, response);
                    }
                }
            }

            // The new exception carries the prefix plus the original message, but not the original
            // exception as its cause, so the caller sees only the text.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String msg = e.getMessage();
                e = new Exception("网络走丢啦" + msg);
                if (sdkCallback != null) {
                    sdkCallback.onError(call, response, e);
                }
            }
        });
    }
}
