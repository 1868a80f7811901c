/*
 * Feeds a list of guide entries to a list view, showing each entry's title and source name in a
 * recycled row. The first row is laid out differently: it shows the title icon layout and hides
 * the type label, and every later row does the reverse. A view holder kept in the row's tag saves
 * repeated lookups of the child views.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.dao.GuideInfo;

import java.util.List;

/**
 * 优质攻略的适配器
 */
public class ArticelSimpleAdapter extends BaseAdapter {
    private List<GuideInfo> guides;
    private LayoutInflater inflater;
    private int[] bgResIds = new int[]{
            R.drawable.bg_game_libao,
            R.drawable.bg_game_huodong,
            R.drawable.bg_game_gonglue,
            R.drawable.bg_game_green
    };

    public ArticelSimpleAdapter(Context context, List<GuideInfo> guides) {
        this.guides = guides;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return guides.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleViewHolder holder = null;
        // A new row is inflated and its three child views are cached in a holder; a recycled row
        // reads that holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_boutique_article, parent, false);
            holder = new ArticleViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type_item_boutique_article);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item_boutique_article);
            holder.titleIconLayout = (LinearLayout) convertView.findViewById(R.id.ll_title_icon_item_boutique_article);
            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }
        // Both views get a visibility in both branches because rows are reused; a row first drawn
        // at position 0 and reused lower down would otherwise keep its icon and its hidden label.
        if (position == 0) {
            holder.titleIconLayout.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.GONE);
        } else {
            holder.titleIconLayout.setVisibility(View.GONE);
            holder.typeView.setVisibility(View.VISIBLE);
        }
        GuideInfo guideInfo = guides.get(position);
        // The source name is set even on row 0, where the label is hidden, so a recycled row never
        // shows text left over from an earlier entry.
        holder.typeView.setText(guideInfo.getSource_name());
        holder.titleView.setText(guideInfo.getTitle());
        return convertView;
    }

    class ArticleViewHolder {
        private TextView typeView;
        private TextView titleView;
        private LinearLayout titleIconLayout;
    }
}
