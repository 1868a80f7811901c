/*
 * Contract for two Activity-bound operations: fetching unread messages through IMessageCallback,
 * and showing a user's post-login notice controlled by isShow and reported through
 * INoticeCallback.
 */
package com.jalvaza.sdk.manager.api;

import android.app.Activity;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.callback.IMessageCallback;
import com.jalvaza.sdk.manager.callback.INoticeCallback;

/**
 * 未读消息与登录后公告
 */
public interface INoticeService {
    void fetchUnreadMessages(Activity activity, IMessageCallback callback);

    void showNoticeAfterLogin(Activity activity, UserInfo userInfo, boolean isShow, INoticeCallback callback);
}
