/*
 * Passed to either initLewanSDK overload; a failure carries only a message string.
 */
package com.jalvaza.sdk.publics.callback;

/**
 * 乐玩SDK初始化结果回调
 */
public interface InitCallback {
    void onSuccess();

    void onFail(String msg);
}
