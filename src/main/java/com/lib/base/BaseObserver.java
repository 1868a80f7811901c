/*
 * Base RxJava observer that shows a loading callback on subscribe, hides it on the first value or
 * error, and passes values to onSuccess. Errors are sorted by exception type into the codes below.
 * Any code is replaced by NETWORK_ERROR when no network is available. The result becomes at most
 * one onFailure call, and SPECIAL_ERROR is dropped silently.
 */
package com.lib.base;

import com.BaseModel;
import com.LoadingCallback;
import com.google.gson.JsonParseException;
import com.youmen.request.lib.base.ApiException;
import com.youmen.request.lib.utils.NetWorkUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 统一处理错误
 *
 * @param <T> 返回数据类型
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    //=============以下是自定义错误码========================================================
    //网络错误
    public static final int NETWORK_ERROR = 100 * 1000;
    //解析错误
    public static final int PARSE_ERROR = 1008;
    //网络错误
    public static final int HTTP_ERROR = 1007;
    //参数和地址错误
    public static final int CONNECT_ERROR = 1006;
    //超时错误
    public static final int TIMEOUT_ERROR = 1005;
    // 特殊的错误码
    public static final int SPECIAL_ERROR = 4097;
    // 服务器返回的错误码
    public static final int API_ERROR = 128 * 1024;

    /**
     * Optional; the no-argument constructor leaves it null, and then every show and hide call is
     * skipped.
     */
    protected LoadingCallback loadingView;

    public BaseObserver(LoadingCallback loadingView) {
        this.loadingView = loadingView;
    }

    public BaseObserver() {

    }

    @Override
    protected void onStart() {
        // onStart runs once when the observer is subscribed, before any value or error.
        if (loadingView != null) {
            loadingView.showLoading(0);
        }
    }

    @Override
    public void onNext(T t) {
        // An exception thrown by onSuccess is caught here and reported through onFailure as its
        // toString text, so it never reaches onError.
        try {
            if (loadingView != null) {
                loadingView.hideLoading();
            }
            onSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.toString());
        }
    }


    /**
     * 将异常转换为错误码处理
     *
     * @param e 异常
     */
    @Override
    public void onError(Throwable e) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        // Each branch maps a group of exception types to a code; e.g. an UnknownHostException with
        // the network up becomes CONNECT_ERROR (1006) and ends as onFailure("").
        if (e instanceof HttpException) {
            //HTTP错误
            emitError(HTTP_ERROR, "");
        } else if (e instanceof ConnectException ||
                e instanceof UnknownHostException) {
            //连接错误
            emitError(CONNECT_ERROR, "");
        } else if (e instanceof InterruptedIOException) {
            //连接超时
            emitError(TIMEOUT_ERROR, "");
        } else if (e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException) {
            //解析错误
            emitError(PARSE_ERROR, "");
            e.printStackTrace();
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Server code 4097 becomes SPECIAL_ERROR; any other server code is collapsed into
            // API_ERROR, which keeps the exception's message.
            if (apiException.getErrorCode() != SPECIAL_ERROR) {
                //服务器返回错误
                emitError(API_ERROR, apiException.getMessage());
            } else {
                emitError(SPECIAL_ERROR, "");
            }
        } else {
            // Unrecognised exceptions bypass emitError, so there is no network check and the raw
            // toString text is passed on; a null throwable gives an empty message.
            if (e != null) {
                onFailure(e.toString());
            } else {
                onFailure("");
            }
        }
    }

    /**
     * 统一处理错误
     *
     * @param code      错误码
     * @param errorMsg 错误描述
     */
    private void emitError(int code, String errorMsg) {
        // Code and message are wrapped in a BaseModel and read back, so the network check can
        // replace both before dispatch.
        BaseModel baseDataModel = new BaseModel(errorMsg, code);
        //判定网络是否可用
        if (!NetWorkUtils.isNetworkAvailable()) {
            // Offline overrides every code, SPECIAL_ERROR included: a 4097 ApiException while
            // offline is reported as NETWORK_ERROR (100000) with the fixed network-unavailable
            // text.
            baseDataModel.setErrcode(NETWORK_ERROR);
            baseDataModel.setMessage("网络不可用，请检查网络连接！");
        }

        //处理错误码
        handleErrorCode(baseDataModel.getErrcode(), baseDataModel.getMessage());
    }

    /**
     * 处理 服务器或自定义的 错误码
     *
     * @param code      错误码
     * @param errorMsg 错误描述
     */
    private void handleErrorCode(int code, String errorMsg) {
        // Only API_ERROR forwards the caller's message; local codes send an empty string,
        // NETWORK_ERROR its fixed text, and SPECIAL_ERROR or unlisted codes send nothing.
        switch (code) {
            case PARSE_ERROR:
                onFailure("");
                break;
            case HTTP_ERROR:
                onFailure("");
                break;
            case CONNECT_ERROR:
                onFailure("");
                break;
            case TIMEOUT_ERROR:
                onFailure("");
                break;
            case NETWORK_ERROR:
                onFailure("网络不可用，请检查网络连接！");
                break;
            case API_ERROR:
                onFailure(errorMsg);
                break;
            case SPECIAL_ERROR:
                //不回调
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 成功后的回调方法
     *
     * @param t 返回的数据
     */
    public abstract void onSuccess(T t);

    /**
     * 失败后的回调方法
     *
     * @param msg 错误描述
     */
    public abstract void onFailure(String msg);

}
