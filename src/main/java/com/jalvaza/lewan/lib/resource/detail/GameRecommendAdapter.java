/*
 * Adapter that shows each GameListItemInfo as a row with its name and icon, reading from a list it
 * holds by reference. setDataChange swaps in a new list and refreshes the rows, and getView takes
 * each game straight from the list by position.
 */
package com.jalvaza.lewan.lib.resource.detail;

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

/**
 * 推荐的游戏的列表适配器
 */
public class GameRecommendAdapter extends BaseAdapter {

    private List<GameListItemInfo> games;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so changes to that list appear after notifyDataSetChanged.
     */
    public GameRecommendAdapter(Context context, List<GameListItemInfo> listGames) {
        games = listGames;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference rather than copying entries, then redraws.
     */
    public void setDataChange(List<GameListItemInfo> games) {
        this.games = games;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so view lookups happen once per
        // inflated row. Name and icon are still rebound on every call because a recycled row shows
        // its previous game.
        if (view == null) {
            view = inflater.inflate(R.layout.game_recomment_item_layout, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.txt_game_recommend_name);
            holder.iconImage = (ImageView) view.findViewById(R.id.img_game_recommend_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GameListItemInfo game = games.get(position);
        holder.nameText.setText(game.getName());

        ImageLoader.loadWithOptions(holder.iconImage, ImageOptions.forType(2), game.getIconurl());
        return view;
    }

    private class ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
    }
}
