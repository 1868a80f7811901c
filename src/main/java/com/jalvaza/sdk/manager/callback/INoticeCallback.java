/*
 * Has only a failure method, which carries a code and message.
 */
package com.jalvaza.sdk.manager.callback;

/**
 * 登录后公告拉取失败的通知（公告弹出时不回调）
 */
public interface INoticeCallback {
    void onFail(int code, String msg);
}
