/*
 * Adapts a list of server openings into rows showing each server name. A row also shows a time
 * label, but only when its start timestamp differs from the previous row's, so rows with equal
 * start times are grouped under one label. This grouping only works if the list is ordered by
 * start time. Today's date is captured once when the adapter is built. A label whose date matches
 * today shows the today string with HH:mm, and any other label shows the raw start text
 * reformatted to MM-dd HH:mm with a fixed suffix.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class GameNewServerDetailListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified. LinkedList.get walks the list, so each lookup costs time in proportion to the
     * position.
     */
    private LinkedList<GameListItemInfo> items;
    private String todayDate;
    private Context context;

    public GameNewServerDetailListAdapter(Context context,
                                          LinkedList<GameListItemInfo> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fixed at construction, so an adapter kept past midnight still treats the earlier date as
        // today.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        todayDate = formatter.format(new Date());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GameListItemInfo info = items.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_new_server_detail, viewGroup, false);
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.tv_server_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_server_time);
            holder.labelLayout = (LinearLayout) view.findViewById(R.id.ll_server_time_label);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        long current_timestamp = info.getStar_timestamp();
        // The first row is compared against 0, so it shows a label unless its own timestamp is 0.
        // For timestamps 100, 100 and 200, labels appear on rows 0 and 2.
        long last_timestamp = position==0 ? 0 :items.get(position - 1).getStar_timestamp();
        String tiemText = info.getStar_time();
        if (current_timestamp!=last_timestamp) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            if (DateUtils2.formatTimestamp(current_timestamp, "yyyy-MM-dd").equals(todayDate)) {
                holder.timeView.setText(context.getResources().getString(R.string.str_game_find_today_time_open_service,DateUtils2.formatTimestamp(current_timestamp, "HH:mm")));
            } else {
                holder.timeView.setText(DateUtils2.reformatDateTime(tiemText,"MM-dd HH:mm")+" 开服");
            }
        } else {
            // Needed because a recycled row may still have its label visible from its previous
            // position.
            holder.labelLayout.setVisibility(View.GONE);
        }

        holder.nameView.setText(info.getServer_name());

        return view;
    }


    class ViewHolder {
        TextView nameView;
        TextView timeView;
        LinearLayout labelLayout;
    }
}
