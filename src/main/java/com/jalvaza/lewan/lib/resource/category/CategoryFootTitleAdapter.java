/*
 * Adapts a list of CategorySubBean to rows inflated from item_foot_title, setting each entry's
 * name and passing its icon URL to ImageLoader.loadWithType with type 7. The adapter keeps the
 * caller's list rather than a copy, so a caller that changes the list must call
 * notifyDataSetChanged for the view to follow.
 */
package com.jalvaza.lewan.lib.resource.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;

import java.util.List;

public class CategoryFootTitleAdapter extends BaseAdapter {

    /**
     * Read live by getCount and getView on every pass.
     */
    private List<CategorySubBean> categories;
    private LayoutInflater inflater;


    public CategoryFootTitleAdapter(Context context, List<CategorySubBean> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for every position, so nothing can look up a bean through this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Enables positions 0 to size - 1 only: for a list of 4, position 3 is enabled and 4 is
        // not.
        return position > categories.size() - 1 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FootTitleViewHolder viewHolder;
        // A new row looks up its title view once and stores it in a holder on the view's tag, and
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_foot_title, parent, false);
            viewHolder = new FootTitleViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name_item_category_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FootTitleViewHolder) convertView.getTag();
        }
        // Holds for every position the list view requests, because getCount is the list size.
        if (position <= categories.size() - 1) {
            viewHolder.title.setText(categories.get(position).getName());
            ImageLoader.loadWithType(viewHolder.icon, categories.get(position).getIcon_url(), 7);
        }
        return convertView;
    }

    class FootTitleViewHolder {
        ImageView icon;
        TextView title;
    }
}
