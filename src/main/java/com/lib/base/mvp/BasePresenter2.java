/*
 * Presenter base that holds a view and a Context. It builds HTTP service proxies for two base URLs
 * through RequestBuilder, each with an interceptor that adds shared query parameters and, when
 * logged in, the token and uid. It runs observables on the IO scheduler, delivers results on the
 * main thread, and tracks every subscription in a CompositeDisposable that detachView disposes. An
 * optional broadcast receiver forwards login and logout to the view's loginSuccess, and helpers
 * build multipart form and file parts.
 */
package com.lib.base.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.lib.base.BaseObserver;
import com.lib.base.LoginView;
import com.lib.base.ModelObserver;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.youmen.request.lib.http.RequestBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述： BasePresenter2:Presenter的基类
 */

public class BasePresenter2<V extends LoginView> {

    /**
     * Set to null by detachView; the login receiver checks for this before using it.
     */
    public V view;
    public Context context;
    private LoginReceiver loginReceiver;
    //开始的页码
    private final int startPage = 0;
    //User接口地址
    private final String userBaseUrl = "https://user.accounts.example/";
    //Api接口地址
    private final String apiBaseUrl = "https://api.gamehub.example/";
    /**
     * Created on the first subscribe and set back to null by clearSubscriptions.
     */
    private CompositeDisposable subscriptions;

    /**
     * Leaves the view null; attachView must be called before anything uses it.
     */
    public BasePresenter2(Context ctx) {
        this.context = ctx;
    }

    public BasePresenter2(Context ctx, V baseView) {
        view = baseView;
        context = ctx;
    }

    public BasePresenter2(Fragment fragment, V baseView) {
        view = baseView;
        // The context is read once here; a fragment that is not attached returns null.
        context = fragment.getContext();
    }

    /**
     * 创建User服务
     */
    public <T> T createUserService(Class<T> clazz, Interceptor... interceptors) {

        // 拦截器
        Interceptor paramInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs for every request made through this service and appends the shared
                // parameters to whatever query the URL already has.
                Request request = chain.request();

                // 添加公共参数
                HttpUrl.Builder builder = request.url().newBuilder();
                builder.addQueryParameter("channelId", DeviceInfo.channelId);
                builder.addQueryParameter("channel", "100");
                builder.addQueryParameter("imei", DeviceInfo.imei);
                builder.addQueryParameter("appid", "YOUR_APP_ID");
                builder.addQueryParameter("cid", "116");
                builder.addQueryParameter("version", DeviceInfo.version);
                builder.addQueryParameter("vt", "2");
                builder.addQueryParameter("is_community", DeviceInfo.isCommunity);

                // The token and uid are added only when logged in with stored user info; otherwise
                // requests go without them.
                if(AccountManager.getInstance().isLogin()){
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    if(userInfo != null){
                        builder.addQueryParameter("token",userInfo.getToken());
                        builder.addQueryParameter("uid",userInfo.getShort_uid());
                    }

                }

                HttpUrl httpUrl = builder.build();
                // Only the URL changes; the method, headers and body of the original request are
                // kept.
                Request newRequest = request.newBuilder().url(httpUrl).build();
                return chain.proceed(newRequest);
            }
        };

        // The caller's interceptors are added first and the shared-parameter interceptor after
        // them.
        return new RequestBuilder(context.getApplicationContext(), 0, userBaseUrl).addInterceptors(interceptors)
                .addInterceptors(paramInterceptor).build().create(clazz);
    }

    /**
     * 创建Api服务
     */
    public <T> T createApiService(Class<T> clazz, Interceptor... interceptors) {
        // 拦截器
        Interceptor paramInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // 添加公共参数
                HttpUrl.Builder builder = request.url().newBuilder();
                // Same parameters as the user service in a slightly different order; only the base
                // URL below differs.
                builder.addQueryParameter("channelId", DeviceInfo.channelId);
                builder.addQueryParameter("channel", "100");
                builder.addQueryParameter("imei", DeviceInfo.imei);
                builder.addQueryParameter("version", DeviceInfo.version);
                builder.addQueryParameter("vt", "2");
                builder.addQueryParameter("appid", "YOUR_APP_ID");
                builder.addQueryParameter("cid", "116");
                builder.addQueryParameter("is_community", DeviceInfo.isCommunity);

                if(AccountManager.getInstance().isLogin()){
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    if(userInfo != null){
                        builder.addQueryParameter("token",userInfo.getToken());
                        builder.addQueryParameter("uid",userInfo.getShort_uid());
                    }

                }

                HttpUrl httpUrl = builder.build();
                Request newRequest = request.newBuilder().url(httpUrl).build();
                return chain.proceed(newRequest);
            }
        };

        return new RequestBuilder(context.getApplicationContext(), 0, apiBaseUrl).addInterceptors(interceptors)
                .addInterceptors(paramInterceptor).build().create(clazz);
    }

    /**
     * 解绑View并取消订阅
     */
    public void detachView() {
        // The view is dropped before the subscriptions are disposed.
        view = null;

        clearSubscriptions();
    }

    /**
     * 获取View
     */
    public V getView() {
        return view;
    }

    /**
     * 将View绑定至Presenter
     */
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Rxjava处理
     */
    public void subscribe(Observable<?> observable, LifecycleTransformer<Object> t, ModelObserver observer) {

        //处理订阅表
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }

        // The work runs on the IO scheduler and results arrive on the main thread. The lifecycle
        // transformer can end the stream with the screen. subscribeWith returns the observer
        // passed in, so the cast gets back that same object, which is then tracked for disposal.
        ModelObserver disposable = (ModelObserver) observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(t).subscribeWith(observer);
        subscriptions.add(disposable);
    }

    /**
     * Rxjava处理
     */
    public void subscribe(Observable<?> observable, LifecycleTransformer<Object> t, BaseObserver observer) {

        //处理订阅表
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }

        // Same pipeline as the ModelObserver overload, for BaseObserver subscribers.
        BaseObserver disposable= (BaseObserver) observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(t).subscribeWith(observer);
        subscriptions.add(disposable);
    }


    /**
     * 取销订阅表
     */
    public void clearSubscriptions(){
        if (subscriptions != null) {
            // Disposes every tracked subscription so no further results reach the view.
            subscriptions.clear();
            // dispose() leaves the composite disposed for good, so the field is reset and the next
            // subscribe creates a new one.
            subscriptions.dispose();
            subscriptions = null;
        }
    }

    /**
     * 弱引用Handler
     *
     * @param <T>
     */
    public static class WeakHandler<T> extends Handler {
        /**
         * The owner is held weakly and the listener strongly; messages are passed on only while
         * the owner is still alive.
         */
        private WeakReference<T> reference;
        private MessageListener listener;

        public WeakHandler(T owner, MessageListener listener) {
            this.reference = new WeakReference<>(owner);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {
            if (this.reference.get() != null && this.listener != null) {
                this.listener.onMessage(message);
            }
        }

        public interface MessageListener {
            void onMessage(Message message);
        }
    }


    /**
     * 创建表单参数
     */
    public MultipartBody.Part createFormPart(String key, String value){
        // Plain text field part with no filename or content type.
        return MultipartBody.Part.createFormData(key,value);
    }

    /**
     * 创建文件上传参数
     * @throws UnsupportedEncodingException 
     */
    public MultipartBody.Part createFilePart(String key, File file) throws UnsupportedEncodingException {
        // The file body is typed multipart/form-data. The filename is URL-encoded as UTF-8, so "a
        // b.png" is sent as "a+b.png".
        RequestBody uploadImage = RequestBody
                .create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(key, URLEncoder.encode(file.getName(),"UTF-8"), uploadImage);
    }

    //注册登录广播
    public void registerLoginReceiver(){
        // Each call registers a new receiver and overwrites the field, so call it once per
        // unregisterLoginReceiver.
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        filter.addAction("com.jalvaza.lewan.account.logout");
        context.registerReceiver(loginReceiver,filter);
    }

    //取销登录广播
    public void unregisterLoginReceiver(){
        // The field is cleared after unregistering, so a repeated call does nothing.
        if (loginReceiver != null) {
            context.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After detachView, broadcasts are ignored.
            if (view == null) {
                return;
            }
            // Any action other than login success, including a null action, is treated as logout.
            // On login the user info is passed on even when it is null.
            if(intent.getAction()!=null && intent.getAction().equals(
                    "com.jalvaza.lewan.account.loginsuccess")){ //登录广播
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                //通知界面
                view.loginSuccess(userInfo);
            }else{   //注销
                //通知界面
                view.loginSuccess(null);
            }
        }
    }

}
