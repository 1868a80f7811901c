/*
 * Base RxJava observer that drives an optional LoadingCallback around a request and reduces every
 * outcome to onSuccess or onFailure(String). onStart shows the loading indicator, and onNext hides
 * it before calling onSuccess. onError also hides it, classifies the throwable into one of the
 * CODE_ constants, and passes that through handleError, which substitutes CODE_NO_NETWORK when the
 * device is offline. dispatchError then decides whether onFailure runs and with which text.
 * Subclasses only implement onSuccess and onFailure.
 */
package com;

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

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    public static final int CODE_NO_NETWORK = 100000;/*没有网络*/
    public static final int CODE_PARSE_ERROR = 1008;/*解析错误*/
    public static final int CODE_HTTP_ERROR = 1007;/*协议出错*/
    public static final int CODE_CONNECT_ERROR = 1006;/*连接失败*/
    public static final int CODE_TIMEOUT = 1005;/*请求超时*/
    public static final int CODE_API_SILENT = 4097;/*api silent*/
    public static final int CODE_API_MESSAGE = 131072;/*api msg*/

    /**
     * This is null when the no-argument constructor is used, and every use checks for that.
     */
    protected LoadingCallback loadingView;

    public BaseObserver(LoadingCallback loadingView) {
        this.loadingView = loadingView;
    }

    public BaseObserver() {
    }


    @Override
    protected void onStart() {
        if (loadingView != null) {
            loadingView.showLoading(0);
        }
    }

    @Override
    public void onNext(T t) {
        // An exception thrown by onSuccess is caught and reported through onFailure with the
        // exception's toString. A subscriber's own error therefore ends up as a failure message
        // instead of reaching onError.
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

    @Override
    public void onError(Throwable e) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        if (e instanceof HttpException) {
            handleError((CODE_HTTP_ERROR), "");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            handleError((CODE_CONNECT_ERROR), "");
        } else if (e instanceof InterruptedIOException) {
            handleError((CODE_TIMEOUT), "");
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            handleError((CODE_PARSE_ERROR), "");
            e.printStackTrace();
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // An API error whose code equals CODE_API_SILENT is dispatched without calling
            // onFailure. Any other API error code carries the server message through
            // CODE_API_MESSAGE.
            if (apiException.getErrorCode() != CODE_API_SILENT) {
                handleError((CODE_API_MESSAGE), apiException.getMessage());
            }else{
                handleError((CODE_API_SILENT), "");
            }
        } else {
            // Unclassified throwables skip handleError, so no network check is made and the
            // exception text, or an empty string for null, goes straight to onFailure.
            if (e != null) {
                onFailure(e.toString());
            } else {
                onFailure("");
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 处理错误
     */
    private void handleError(int errorCode, String msg) {
        BaseModel model = new BaseModel(msg, errorCode);
        // When offline, every classified error is reported as CODE_NO_NETWORK with an empty
        // message. This includes the silent API code, which then does reach onFailure("").
        if (!NetWorkUtils.isNetworkConnected()) {//处理没有网络情况
            model.setErrcode(BaseObserver.CODE_NO_NETWORK);
            model.setMessage("");
        }
        dispatchError(model.getErrcode(), model.getMessage());
    }

    /**
     * 具体处理错误
     */
    private void dispatchError(int errorCode, String msg) {
        // Of the handled codes, only CODE_API_MESSAGE passes its text on. CODE_API_SILENT calls
        // nothing, and the rest call onFailure with an empty string.
        switch (errorCode) {
            case CODE_CONNECT_ERROR:
                onFailure("");
                break;
            case CODE_TIMEOUT:
                onFailure("");
                break;
            case CODE_HTTP_ERROR:
                onFailure("");
                break;
            case CODE_PARSE_ERROR:
                onFailure("");
                break;
            case CODE_API_SILENT:

                break;
            case CODE_API_MESSAGE:
                onFailure(msg);
                break;
            case CODE_NO_NETWORK:
                onFailure("");
                break;

        }
    }

    public abstract void onSuccess(T t);

    /**
     * msg is empty for transport, parse and offline failures, is the server message for API
     * errors, and is the exception's toString for anything else.
     */
    public abstract void onFailure(String msg);
}
