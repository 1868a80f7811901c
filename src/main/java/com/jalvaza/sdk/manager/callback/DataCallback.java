package com.jalvaza.sdk.manager.callback;

/**
 * 取一段文本数据（如 VIP 页的 HTML）的回调
 */
public interface DataCallback {

    void onSuccess(String data);

    void onFailure(int code, String msg);
}
