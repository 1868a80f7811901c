/*
 * Lists the names of gift packs shown under a game's details, capped at four rows, and recycles
 * row views through a tag-stored holder.
 */
package com.jalvaza.lewan.lib.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

/**
 * 游戏详情底部的显示礼包的适配器，0到4条
 */
public class GiftRelevantAdapter extends BaseAdapter{
    private Context context;
    private List<GiftListItemInfo> items;

    public GiftRelevantAdapter(Context context, List<GiftListItemInfo> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Example: 7 items give 4 rows and 3 items give 3; the ListView asks getView only for
        // positions below this count, so items after the fourth never show.
        return items.size() > 4 ? 4 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its title view, while a recycled row reuses the
        // holder from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gift_relevant_list,null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_gift_relevant_list);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getName());

        return convertView;
    }

    class ViewHolder{
        TextView titleView;
    }
}
