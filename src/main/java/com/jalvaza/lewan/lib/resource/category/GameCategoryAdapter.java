/*
 * Feeds a CategorySubBean list into a grid, one game_category_item_layout cell per bean that shows
 * only its name. GameCategoryMain builds one of these per category row, with either all of the
 * category's tags or its first six.
 */
package com.jalvaza.lewan.lib.resource.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;

import java.util.List;

public class GameCategoryAdapter extends BaseAdapter {
    private List<CategorySubBean> categories;
    private Context context;

    public GameCategoryAdapter(Context context, List<CategorySubBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the title adapters, this returns the bean itself, and getItemId returns the
        // position.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameCategoryViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent supplies layout params, and attachToRoot false leaves attaching to
            // the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.game_category_item_layout, parent, false);
            viewHolder = new GameCategoryViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_game_cat_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameCategoryViewHolder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, so a recycled cell always shows the name for its
        // current position.
        viewHolder.title.setText(categories.get(position).getName());
        return convertView;
    }

    class GameCategoryViewHolder {
        TextView title;
    }
}
