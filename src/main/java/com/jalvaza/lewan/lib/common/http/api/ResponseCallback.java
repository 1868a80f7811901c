/*
 * Base callback for both request paths: onSuccess receives the parsed response, onFailure a code
 * and message. The constants are the client-side codes used when no server code applies.
 */
package com.jalvaza.lewan.lib.common.http.api;

public abstract class ResponseCallback<T> {

    public static final int ERROR_OTHER = 0x0FF0;

    public static final int ERROR_UNKNOWN = 0x0FF0; // 未知错误
    public static final int ERROR_NETWORK = 0x0FF1; // 网络不可用
    public static final int ERROR_PARSE = 0x0FF2; // 解析数据错误
    public static final int ERROR_TIMEOUT = 0x0FF4; // 网络请求超时

    /**
     * 错误码是否含有 ERROR_OTHER 中的任一位
     */
    public boolean isNetworkError(int errorCode){
        // ERROR_NETWORK, 0x0FF1, masks to 0x0FF0 and counts; a code of 8 masks to 0 and does not.
        return (errorCode & ERROR_OTHER) != 0;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);
}
