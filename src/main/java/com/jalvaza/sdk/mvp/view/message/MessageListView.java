/*
 * Callbacks for a message list screen: show a loaded list or remove one message by id.
 */
package com.jalvaza.sdk.mvp.view.message;

import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.mvp.view.BaseView;

import java.util.List;

public interface MessageListView extends BaseView {
    void showMessages(List<LeWanMessage> messageList);
    void removeMessage(String messageId);
}
