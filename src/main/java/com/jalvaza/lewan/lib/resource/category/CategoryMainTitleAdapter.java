/*
 * Binds a CategorySubBean list to cells inflated from item_category_title, setting each entry's
 * name and loading its icon URL through ImageLoader.loadWithType with type 1. GameCategoryMain
 * creates it over its own subTags list and calls notifyDataSetChanged after filling that list,
 * because the adapter reads the caller's list directly.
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

public class CategoryMainTitleAdapter extends BaseAdapter {

    private List<CategorySubBean> categories;
    private LayoutInflater inflater;


    public CategoryMainTitleAdapter(Context context, List<CategorySubBean> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for every position, so GameCategoryMain's click handler reads the bean from
        // subTags by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only positions 0 to size - 1 are enabled.
        return position > categories.size() - 1 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainTitleViewHolder viewHolder;
        // A new cell finds both its icon and title views once and keeps them in a holder on the
        // view's tag, and recycled cells reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_title, parent, false);
            viewHolder = new MainTitleViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_item_category_title);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name_item_category_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MainTitleViewHolder) convertView.getTag();
        }
        // This always holds for positions below getCount, which equals the list size.
        if (position <= categories.size() - 1) {
            viewHolder.title.setText(categories.get(position).getName());
            ImageLoader.loadWithType(viewHolder.icon, categories.get(position).getIcon_url(), 1);
        }
        return convertView;
    }

    class MainTitleViewHolder {
        ImageView icon;
        TextView title;
    }
}
