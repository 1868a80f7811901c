/*
 * Feeds a chat ListView with two row kinds, the user's own messages and customer-service replies,
 * each drawn by its own MessageViewHolder subclass. getView builds a holder only when no recycled
 * row is offered; otherwise it takes the holder back from the row's tag, binds the message and
 * returns the holder's root view. addMessage appends to the shared list and asks the list to
 * redraw.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvaza.sdk.bean.message.MessageChat;

import java.util.List;

public class MessageChatAdapter extends BaseAdapter {


    /**
     * 客服回复消息item
     */
    private final int receivedViewType = 0;
    /**
     * 用户消息item
     */
    private final int sentViewType = 1;

    private Context context;

    private List<MessageChat> messages;
    /**
     * Holds only the holder of the row most recently drawn; each row's own holder lives in its
     * view tag.
     */
    private MessageViewHolder holder;

    public MessageChatAdapter(Context context, List<MessageChat> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, so that ListView hands back a
        // recycled row of the same kind and the cast tag is the right holder subclass.
        return 2;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int pos) {
        // Type 0 is the user's own message (sent layout); every other type is drawn as a service
        // reply.
        if (messages.get(pos).getType() == 0) {
            return sentViewType;
        } else {
            return receivedViewType;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (MessageViewHolder) convertView.getTag();
        } else {
            if (sentViewType == getItemViewType(position)) {
                holder = new SentMessageHolder(context);
            } else {
                holder = new ReceivedMessageHolder(context);
            }
        }
        holder.bind(messages.get(position));
        holder.updateViews();
        return holder.getRootView();
    }

    public void addMessage(MessageChat data) {
        // With a null list nothing is added, but the redraw is still requested.
        if (messages != null) {
            messages.add(data);
        }
        notifyDataSetChanged();
    }
}
