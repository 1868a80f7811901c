/*
 * A ListView adapter over a list the caller passes in and keeps by reference, so the caller's
 * additions and clears show up after notifyDataSetChanged. Each row shows the item's icon, name,
 * category and a formatted guide count. Looked-up views are cached in a StrategyViewHolder stored
 * as the row's tag, so recycled rows skip findViewById.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class StrategySearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GameListItemInfo> items;
    private Context context;

    public StrategySearchAdapter(Context context, List<GameListItemInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not identified through getItem or getItemId. StrategySearchActivity reads its
        // own results list when a row is clicked.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StrategyViewHolder holder;
        if (convertView == null) {
            holder = new StrategyViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view, since ListView attaches it itself.
            convertView = inflater.inflate(R.layout.item_strategy_search_list, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_app_icon_item_strategy_search_list);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name_item_strategy_search_list);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_app_type_item_strategy_search_list);
            holder.guideNumView = (TextView) convertView.findViewById(R.id.tv_strategy_num_item_strategy_search_list);
            convertView.setTag(holder);
        } else {
            // Works because every view this adapter creates is tagged with its holder in the
            // branch above.
            holder = (StrategyViewHolder) convertView.getTag();
        }
        GameListItemInfo gameListItemInfo = items.get(position);
        ImageLoader.loadWithOptions(holder.iconView,
                ImageOptions.forType(2),
                gameListItemInfo.getIconurl());
        holder.nameView.setText(gameListItemInfo.getName());
        holder.typeView.setText(gameListItemInfo.getCategory());
        // The guide count from the item is the format argument of the search_strategy_num string.
        holder.guideNumView.setText(context.getString(R.string.search_strategy_num, gameListItemInfo.getNum_guide()));
        return convertView;
    }

    class StrategyViewHolder {
        ImageView iconView;
        TextView nameView, typeView, guideNumView;
    }
}
