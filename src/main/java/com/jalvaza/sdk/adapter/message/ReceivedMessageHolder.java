/*
 * Draws a customer-service reply row: the view tree is inflated and its three views cached once in
 * createRootView, and updateViews copies time, text and the service avatar from the bound
 * MessageChat. A long press on the message text copies it to the clipboard and shows a toast.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.utils.DensityUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;

/**
 * Description ： 客服回复消息item
 */
public class ReceivedMessageHolder extends MessageViewHolder<MessageChat> implements View.OnLongClickListener {
    private TextView timeView;
    private ImageView avatarView;
    private TextView contentView;

    public ReceivedMessageHolder(Context context) {
        super(context);
    }

    @Override
    public void updateViews() {
        MessageChat item = getData();
        timeView.setText(item.getTime());
        contentView.setText(item.getContent());
        // The avatar is loaded as a circle; the last argument converts 50 dp to pixels for the
        // current screen density.
        HttpImageLoader.loadCircle(context, avatarView, item.getService_avatar(), ImageOptionFactory.TYPE_CIRCLE_BG, DensityUtil.dip2px(context, 50f));
        //添加复制点击事件
        contentView.setOnLongClickListener(this);
    }

    @Override
    public View createRootView() {
        // Called from the superclass constructor, which has already set context; the cached views
        // are null until this returns.
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "lewan_sdk_item_chat_received_message"), null);

        timeView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time"));
        avatarView = (ImageView) view.findViewById(ResourceUtil.getId(context, "iv_avatar"));
        contentView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_message"));
        return view;
    }

    @Override
    public boolean onLongClick(View v) {
        // Matches on the text view's id, which is the only view given this listener.
        if (v.getId() == ResourceUtil.getId(context, "tv_message")) {
            //复制列表内容到剪切板
            TextHelper.copyToClipboard(context, "ReceivedHolder_onLongClick", contentView.getText().toString());
            //提示复制成功
            ToastUtil.showToast(context, ResourceUtil.getStringId(context, "lewan_copy_success"));
        }

        // Returning false leaves the long click unconsumed, so other long-click handling still
        // runs.
        return false;
    }

}
