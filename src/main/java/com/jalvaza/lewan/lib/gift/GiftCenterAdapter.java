/*
 * Feeds gift-pack entries to a ListView, showing an icon, a name and a pack count in each row. The
 * list is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.jalvaza.lewan.lib.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

/**
 * 礼包中心的常规礼包详情界面的适配器
 */
public class GiftCenterAdapter extends BaseAdapter{
    private Context context;
    private List<GiftListItemInfo> items;

    public GiftCenterAdapter(Context context, List<GiftListItemInfo> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views only for a new row; recycled rows reuse the holder
        // stored in the tag, which avoids repeated findViewById calls.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fragment_gift_center,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_fragment_gift_center);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item_fragment_gift_center);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_gift_number_item_fragment_gift_center);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The third argument selects an ImageLoader loading mode for the icon.
        ImageLoader.loadWithType(holder.iconView, items.get(position).getIconurl(), 2);
        holder.titleView.setText(items.get(position).getName());
        // Example: card_num 5 renders as "共5个礼包".
        holder.countView.setText("共"+items.get(position).getCard_num()+"个礼包");

        return convertView;
    }

    class ViewHolder{
        ImageView iconView;
        TextView titleView;
        TextView countView;
    }
}
