/*
 * Binds GiftListItemInfo entries to grid cells that show an icon, a name and a card-count label.
 * Recycled cells are reused through a view holder stored in the cell's tag. The list is the
 * caller's own object, so its owner changes it and calls notifyDataSetChanged to refresh the grid.
 */
package com.jalvaza.lewan.lib.gift.ui;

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

public class GiftCenterAdapter extends BaseAdapter {
    private Context context;
    private List<GiftListItemInfo> gifts;

    public GiftCenterAdapter(Context context, List<GiftListItemInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, and getItemId returns the position as the id.
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftCenterViewHolder holder;

        View view;
        if (convertView == null) {
            holder = new GiftCenterViewHolder();
            // Inflated with a null parent, so the grid, not the layout root's attributes, decides
            // the cell's layout params.
            view = View.inflate(context, R.layout.item_fragment_gift_center, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_item_fragment_gift_center);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title_item_fragment_gift_center);
            holder.numberView = (TextView) view.findViewById(R.id.tv_gift_number_item_fragment_gift_center);
            view.setTag(holder);
        } else {
            holder = (GiftCenterViewHolder) convertView.getTag();
            view = convertView;
        }
        ImageLoader.loadWithType(holder.iconView, gifts.get(position).getIconurl(), 2);
        holder.titleView.setText(gifts.get(position).getName());
        // The label wraps card_num in a fixed prefix and suffix.
        holder.numberView.setText("共" + gifts.get(position).getCard_num() + "个礼包");
        return view;


    }


    class GiftCenterViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView numberView;

    }
}
