/*
 * Reports either the unread message list on success or a code and message on failure.
 */
package com.jalvaza.sdk.manager.callback;

import com.jalvaza.sdk.bean.message.LeWanMessage;

import java.util.List;

/**
 * 未读消息拉取结果
 */
public interface IMessageCallback {
    void onSuccess(List<LeWanMessage> unreadMessages);

    void onFail(int code, String msg);
}
