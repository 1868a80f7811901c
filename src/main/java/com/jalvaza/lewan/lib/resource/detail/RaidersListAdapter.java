/*
 * Adapter for a list of guide articles. Each row shows a picture, a title, an update date, an
 * optional source and a border chosen by article type. Rows are recycled through a ViewHolder
 * stored in the view's tag, and update swaps in a new list and redraws.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.resource.dao.GuideInfo;

import java.util.List;

/**
 * <pre>
 *        详情攻略列表
 * </pre>
 */
public class RaidersListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept as the passed reference; getCount reads its size, so it must not be null.
     */
    private List<GuideInfo> guides;


    public RaidersListAdapter(Context context, List<GuideInfo> guides) {
        this.guides = guides;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged makes the list view ask for its rows
     * again.
     */
    public void update(List<GuideInfo> guides) {
        this.guides = guides;
        notifyDataSetChanged();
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
        ViewHolder holder = null;
        // A new row is inflated and its child views found once. A recycled row reuses the holder
        // from its tag, so findViewById is not repeated for every row shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raiders_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.img_raiders_shotscreen);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_raiders_title);
            holder.sourceView =  (TextView) convertView.findViewById(R.id.txt_come_from);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_update_time);
            holder.borderView = (ImageView) convertView
                    .findViewById(R.id.iv_border_raiders_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GuideInfo guide = guides.get(position);
        holder.titleView.setText(guide.getTitle());
        // Formatted through the application context with the article's create date inserted into
        // the update string.
        holder.timeView.setText(BSApplication.mContext.getString(
                        R.string.update, guide.getCreate_date()));
        // Visibility is set in both branches, because a recycled row may still carry the state of
        // the article it showed before.
        if (!TextUtils.isEmpty(guide.getSource_name())) {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(BSApplication.mContext
                    .getString(R.string.come_from,guide.getSource_name()));
        } else {
            holder.sourceView.setVisibility(View.GONE);
        }
        ImageLoader.loadWithType(holder.picView, guide.getPic(), 5);


        int articleType = guide.getType();
        // Type 4 uses the news border, type 6 the exe border, and any other type the stra border,
        // so a type 5 article gets article_border_stra. The border is made visible in every branch
        // for recycled rows.
        if (articleType == 4) {
            holder.borderView.setVisibility(View.VISIBLE);
            holder.borderView
                    .setBackgroundResource(R.drawable.article_border_news);
        } else if (articleType == 6) {
            holder.borderView.setVisibility(View.VISIBLE);
            holder.borderView.setBackgroundResource(R.drawable.article_border_exe);
        } else {
            holder.borderView.setVisibility(View.VISIBLE);
            holder.borderView
                    .setBackgroundResource(R.drawable.article_border_stra);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView picView;
        public TextView titleView;
        public TextView sourceView;
        public TextView timeView;
        public ImageView borderView;
    }
}
