/*
 * Fills one row of the message list from a LeWanMessage: five row views are looked up by resource
 * names resolved at runtime, then given the icon, unread marker, name, content and time. The icon
 * is fetched over the network when the item has an icon URL; otherwise a bundled drawable is
 * picked by the item's type. The base adapter supplies the context, the item list and the
 * ViewHolder used for the lookups.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.LeWanSdkBaseAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

public class LeWanMsgAdapter extends LeWanSdkBaseAdapter<LeWanMessage> {

    public LeWanMsgAdapter(Context context, List<LeWanMessage> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        // The layout is found by name at runtime rather than through a compiled constant, so a
        // renamed layout is only noticed when a row is built.
        return ResourceUtil.getLayoutId(context, "lewan_sdk_item_message");
    }

    @Override
    public void getView(int position, ViewHolder holder) {
        ImageView iconImg = (ImageView) holder.findView(ResourceUtil.getId(context, "iv_type_icon_item_message"));
        View unreadTag = holder.findView(ResourceUtil.getId(context, "v_unread_tag_item_message"));
        TextView typeNameTv = (TextView) holder.findView(ResourceUtil.getId(context, "tv_activity_type_item_message"));
        TextView timeTv = (TextView) holder.findView(ResourceUtil.getId(context, "tv_activity_time_item_message"));
        TextView contentTv = (TextView) holder.findView(ResourceUtil.getId(context, "tv_activity_content_item_message"));

        LeWanMessage messageInfo = items.get(position);

        // A remote icon is used only when the URL is non-empty; both null and "" fall through to
        // the bundled icons.
        if (!TextUtils.isEmpty(messageInfo.getIcon_url())) {
            HttpImageLoader.load(context, iconImg, messageInfo.getIcon_url(), ImageOptionFactory.TYPE_GRAY_BG);
        } else {
            // Type 1 gets the custom icon and every other type gets the generic message icon.
            if (Integer.valueOf(messageInfo.getType()) == 1) {
                iconImg.setImageResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_sdk_ico_custom"));
            } else {
                iconImg.setImageResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_sdk_message_item_icon"));
            }
        }

        // Only is_read == 1 hides the dot; 0 or any other value shows it. Both branches set the
        // visibility because a reused row keeps whatever the previous item left.
        if (messageInfo.getIs_read() == 1) {
            unreadTag.setVisibility(View.GONE);
        } else {
            unreadTag.setVisibility(View.VISIBLE);
        }

        typeNameTv.setText(messageInfo.getName());
        contentTv.setText(messageInfo.getContent());
        timeTv.setText(messageInfo.getTime());
    }
}
