/*
 * Sends HTTP requests through one lazily created singleton that holds two stacks. The first is an
 * OkHttp client, exposed by getOkHttpClient, alongside execute, which enqueues a prepared
 * OkHttpCall. The second is a Volley queue fed by the static get and post shortcuts through
 * ApiRequest. Both paths check connectivity first and end by calling a ResponseCallback with
 * either a parsed BaseResponse subclass or an error code and message. On the OkHttp path results
 * are posted to the main thread through mainHandler; on the Volley path deliverSuccess and
 * deliverError call the callback from Volley's delivery.
 */
package com.jalvaza.lewan.lib.common.http.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.api.builder.GetBuilder;
import com.jalvaza.lewan.lib.common.http.api.builder.PostFormBuilder;
import com.jalvaza.lewan.lib.common.http.api.builder.PostJsonBuilder;
import com.jalvaza.lewan.lib.common.http.api.exception.ApiException;
import com.jalvaza.lewan.lib.common.http.api.request.OkHttpCall;
import com.jalvaza.lewan.lib.common.http.api2.JsonUtils;
import com.jalvaza.lewan.lib.common.http.api2.RequestTracker;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口请求
 */
public class ApiClient {
    /**
     * Created and started in the constructor; requests reach it only through addRequest.
     */
    private RequestQueue requestQueue;

    /**
     * Built once in the constructor and handed out by getOkHttpClient; execute itself enqueues the
     * call already held by its OkHttpCall.
     */
    private OkHttpClient okHttpClient;

    /**
     * Bound to the main looper, so notifySuccess and notifyError run callbacks on the UI thread
     * whatever thread OkHttp answers on.
     */
    private Handler mainHandler;

    private static ApiClient instance;

    private ApiClient(){
        // HurlStack takes ServerUrl::rewrite as its URL rewriter, so every Volley request URL
        // passes through it before a connection is opened.
        requestQueue = Volley.newRequestQueue(BSApplication.getInstance(), new HurlStack(ServerUrl::rewrite));
        requestQueue.start();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 15 seconds; Volley requests use their own
        // 30-second policy set in ApiRequest.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
        try {
            // RequestTracker serves as the X509TrustManager paired with its socket factory; if
            // building either throws, the error is only printed and the client keeps OkHttp's
            // default TLS setup.
            builder.sslSocketFactory(RequestTracker.getSslSocketFactory(),new RequestTracker());
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String str, SSLSession sslsession) {
                // Host names are matched by the platform default verifier, so the custom trust
                // manager does not change name checking.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sslsession);
            }
        });
        // Every call made through this client passes ServerUrl.INTERCEPTOR, the OkHttp counterpart
        // of the Volley URL rewriter.
        builder.addInterceptor(ServerUrl.INTERCEPTOR);
        okHttpClient = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * The first call creates the instance and later calls return the same object, so the queue,
     * client and handler are shared by all callers.
     */
    public static ApiClient getInstance(){
        if(instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    public GetBuilder getRequestBuilder() {
        return new GetBuilder();
    }

    /** Json post请求 */
    public PostJsonBuilder postRequestBuilder() {
        return new PostJsonBuilder();
    }

    /** 普通表单post请求 */
    public PostFormBuilder formRequestBuilder(){
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }

    /**
     * needVerifyCode decides whether a parsed body with a non-zero code counts as a failure; with
     * false, any body that parses is delivered as success whatever its code.
     */
    public <T> void execute(final OkHttpCall okHttpCall, final ResponseCallback<T> callback, final boolean needVerifyCode){
        // The offline check runs before anything is enqueued, and its ERROR_NETWORK failure is
        // still posted to the main thread like every other result.
        if (!isNetworkAvailable(BSApplication.getContext())) {
            notifyError(new ApiException(ResponseCallback.ERROR_NETWORK,"网络错误"), callback);
            return ;
        }
        okHttpCall.getApiRequest().getId();

        okHttpCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures arrive as IOException, which is not an ApiException, so
                // notifyError reports them with code ERROR_PARSE.
                notifyError(e, callback);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A cancelled call ends without any callback, though the finally block still
                    // closes the body.
                    if(call.isCanceled()){
                        return ;
                    }
                    // A non-2xx status is reported with the HTTP code and reason phrase, for
                    // example 500, without reading the body.
                    if(!response.isSuccessful()){
                        notifyError(new ApiException(response.code(), response.message()), callback);
                        return ;
                    }

                    // The request's declared class picks the subclass to parse into; with none
                    // set, a plain BaseResponse is parsed so the code and message are still
                    // readable.
                    Class cls = okHttpCall.getApiRequest().getResponseClass();
                    if(cls == null){
                        cls = BaseResponse.class;
                    }
                    // string() reads the whole body once; a parse exception or a failed cast lands
                    // in the catch below as ERROR_PARSE.
                    BaseResponse baseResponse = (BaseResponse) JsonUtils.fromJson2(response.body().string(), cls);
                    // Fails when the body is null, or when needVerifyCode is set and its code is
                    // non-zero. The failure reports the body's code and message when there is a body.
                    if(baseResponse == null || needVerifyCode && baseResponse.getCode() != 0){
                        // Codes 10 and 8 also make AccountManager mark the token invalid before
                        // the failure is delivered; this happens only with needVerifyCode set,
                        // since otherwise a non-null body never enters this branch.
                        if (baseResponse != null && (baseResponse.getCode() == 10 || baseResponse.getCode() == 8)) {
                            AccountManager.getInstance().tokenInvalid(BSApplication.getContext());
                        }
                        notifyError(baseResponse != null
                                ? new ApiException(baseResponse.getCode(), baseResponse.getMessage())
                                : new ApiException(response.code(), response.message()), callback);
                    }else{
                        // Unchecked cast: if T does not match the declared response class, the
                        // callback's onSuccess throws ClassCastException on the main thread, which
                        // notifySuccess catches and prints.
                        notifySuccess((T) baseResponse, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(new ApiException(ResponseCallback.ERROR_PARSE,"解析错误"), callback);
                }finally{
                    // Runs on every exit, including the cancelled, error and exception returns, so
                    // the connection is released.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    /**
     * A null callback posts nothing; otherwise the callback runs on the main thread, and any
     * exception it throws is printed and swallowed so it cannot break the handler.
     */
    private <T> void notifySuccess(final T t, final ResponseCallback callback){
        if(callback != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onSuccess(t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An ApiException passes its own code and message; any other exception is reported as
     * ERROR_PARSE with a fixed network-error message, dropping its original text.
     */
    private void notifyError(final Exception e, final ResponseCallback callback){
        if(callback != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(e instanceof ApiException){
                            callback.onFailure(((ApiException)e).getCode(),e.getMessage());
                        }else{
                            callback.onFailure(ResponseCallback.ERROR_PARSE,"网络错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*
     * Volly的请求处理
     */
    public void addRequest(Request request){
        // Volley runs the request on its own threads; results come back through the request's
        // listeners.
        requestQueue.add(request);
    }

    // post方法快捷调用
    @SuppressWarnings({"rawtypes","unchecked"})
    public static void post(String postUrl,Class clz,ResponseCallback callback){
        // Posts with no form fields, so the encoded body is an empty string.
        post(postUrl, new HashMap<String, String>() , clz, callback);
    }

    @SuppressWarnings({"rawtypes","unchecked"})
    public static <T> void post(String postUrl,Map<String,String> postParams,Class clz,final ResponseCallback callback){
        // When offline, onFailure is called at once on the caller's thread with a null message,
        // rather than posted as in execute.
        if(!isNetworkAvailable(BSApplication.getContext())){
            if(callback != null){
                callback.onFailure(ResponseCallback.ERROR_NETWORK,null);
            }
            return ;
        }
        // The suffix goes on the URL; the parameters become a form-encoded string such as
        // a=1&b=x+y, which ApiRequest sends as UTF-8 bytes.
        postUrl += getSuffix();
        prepareParams(postParams);
        final String postBody = encodeParams(postParams);

        ApiRequest<T> request = new ApiRequest<T>(Request.Method.POST,postUrl,postBody,clz,
                new com.android.volley.Response.Listener<T>() {
                    @Override
                    public void onResponse(T t) {
                        deliverSuccess(t,callback);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                deliverError(volleyError,callback);
            }
        });
        ApiClient.getInstance().addRequest(request);
    }

    // get方法快捷调用
    @SuppressWarnings({"rawtypes","unchecked"})
    public static void get(String getUrl,Class clz,ResponseCallback callback){
        get(getUrl, null, clz, callback);
    }

    @SuppressWarnings({"rawtypes","unchecked"})
    public static <T> void get(String getUrl,Map<String,String> getParams,Class clz,final ResponseCallback callback){
        if(!isNetworkAvailable(BSApplication.getContext())){
            if(callback != null){
                callback.onFailure(ResponseCallback.ERROR_NETWORK,null);
            }
            return ;
        }
        // GET has no body, so the encoded pairs are added to the URL after the suffix, joined with
        // '&'.
        String body = "";
        prepareParams(getParams);
        body = encodeParams(getParams);
        getUrl += getSuffix();
        getUrl += "&"+ body;
        ApiRequest<T> request = new ApiRequest<T>(Request.Method.GET,getUrl,clz,
                new com.android.volley.Response.Listener<T>() {
                    @Override
                    public void onResponse(T t) {
                        deliverSuccess(t,callback);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                deliverError(volleyError,callback);
            }
        });
        ApiClient.getInstance().addRequest(request);
    }

    /**
     * Runs on Volley's delivery; a null callback drops the result.
     */
    private static <T> void deliverSuccess(T t,ResponseCallback callback){
        if(callback != null){
            callback.onSuccess(t);
        }
    }

    /**
     * The checks run in this order and the first match wins: ApiError gives the server code plus a
     * toast of its message, ParseError gives ERROR_PARSE, TimeoutError gives ERROR_TIMEOUT plus a
     * toast, any other error with an HTTP response gives its status code, and the rest give
     * ERROR_UNKNOWN.
     */
    private static void deliverError(VolleyError volleyError,ResponseCallback callback){
        if(callback != null){
            if(volleyError instanceof ApiError){
                callback.onFailure(((ApiError)volleyError).code,volleyError.getMessage());
                ToastUtil2.show(BSApplication.getContext(),volleyError.getMessage());
            }else if(volleyError instanceof ParseError){
                callback.onFailure(ResponseCallback.ERROR_PARSE,volleyError.getMessage());
            }else if(volleyError instanceof TimeoutError){
                callback.onFailure(ResponseCallback.ERROR_TIMEOUT,"");
                ToastUtil2.show(BSApplication.getContext(),"请求超时");
            }else if(volleyError.networkResponse != null){
                callback.onFailure(volleyError.networkResponse.statusCode,"");
            }else{
                // 未知错误
                callback.onFailure(ResponseCallback.ERROR_UNKNOWN,"未知错误");
            }
        }
    }

    private static void prepareParams(Map<String, String> params) {

    }

    /**
     * Builds key=value pairs joined by '&', with each value URL-encoded: Strings as they are, a
     * JSONArray through JsonUtils.toJson2, anything else through toString. For example, {q: "a b"}
     * gives q=a+b. Pair order follows the map's iteration order, and null params give an empty
     * string.
     */
    private static String encodeParams(Map<String,String> params){
        if (params != null) {
            StringBuffer encodedParams = new StringBuffer();
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                if (encodedParams.length() != 0) {
                    encodedParams.append('&');
                }
                try {
                    String key = iter.next();
                    Object value = params.get(key);
                    if(value instanceof String){
                        encodedParams.append(key);
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode((String)value));
                    }else if(value instanceof JSONArray){
                        encodedParams.append(key);
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(JsonUtils.toJson2(value)));
                    }else{
                        encodedParams.append(key);
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(value.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return encodedParams.toString();
        }
        return "";
    }

    /**
     * Uses the same key=value format as encodeParams but reads a JSONObject with opt; only
     * JSONArray values get the toJson2 conversion.
     */
    private static String encodeJson(JSONObject json){
        if (json != null) {
            StringBuffer encodedParams = new StringBuffer();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                if (encodedParams.length() != 0) {
                    encodedParams.append('&');
                }
                String key = iter.next();
                Object value = json.opt(key);
                if(value instanceof JSONArray){
                    encodedParams.append(key);
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(JsonUtils.toJson2(value)));
                }else{
                    encodedParams.append(key);
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(value.toString()));
                }
            }
            return encodedParams.toString();
        }
        return "";
    }

    /**
     * 本方法是用于检查网络是否连接
     *
     * @param context
     *            上下文
     * @return 如果网络已经连接，那么返回true；否则返回false
     */
    public static boolean isNetworkAvailable(Context context) {

        // Returns false when the context, the connectivity service or its network list is missing;
        // otherwise it returns true as soon as any listed network reports connected.
        if (context == null)
            return false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null)
            return false;
        NetworkInfo[] infos = conn.getAllNetworkInfo();
        if (infos == null)
            return false;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].isConnected())
                return true;
        }
        return false;
    }
    public static String getSuffix(){
        return "";
    }
}
