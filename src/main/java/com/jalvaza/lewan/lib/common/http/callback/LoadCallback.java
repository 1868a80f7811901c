/*
 * Listener for a load keyed by an integer id: start, success with a response object, failure with
 * a code and text, or an exception, plus a Handler it supplies.
 */
package com.jalvaza.lewan.lib.common.http.callback;

import android.os.Handler;

public interface LoadCallback {

    /**
     * 开始加载
     */
    void onPreLoad(int id);

    /**
     * 加载成功
     */
    void onSuccessLoad(int id, Object response);

    /**
     * 加载失败
     */
    void onFailLoad(int id, int errorCode, String responseStr);

    /**
     * 加载出现异常
     */
    void onExceptionLoad(int id, Exception exception);

    /**
     * 返回回调所用的 Handler
     */
    Handler getHandler();

}
