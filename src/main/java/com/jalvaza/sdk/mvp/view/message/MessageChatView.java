/*
 * Callbacks the chat presenter uses to show a loaded chat page or append a sent message.
 */
package com.jalvaza.sdk.mvp.view.message;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.mvp.view.BaseView;

import java.util.List;

public interface MessageChatView extends BaseView {
    void showChats(List<MessageChat> messageChats);

    void appendChat(MessageChat chat);
}
