/*
 * Binds GameListItemInfo rows into the listitem_predict layout: a trailer picture, the name and
 * the release date. A header block is shown only where a row's date differs from the previous
 * row's, so consecutive rows with the same date form one group under a single header that shows
 * the trailer count. getItemId turns the item's string id into a long.
 */
package com.jalvaza.lewan.lib.resource.predict;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class PredictAdapter extends RecyclerViewBaseAdapter<GameListItemInfo> {


    public PredictAdapter(Context context, List<GameListItemInfo> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.listitem_predict, null);
        return new PredictViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PredictViewHolder viewHolder = (PredictViewHolder) holder;
        GameListItemInfo itemInfo = getItems().get(position);

        // The header is decided first, from this row and the row before it, and then the row
        // content is filled.
        bindDateHeader(viewHolder, position, itemInfo);

        ImageLoader.loadWithOptions(viewHolder.iconView,
                ImageOptions.forType(5),
                itemInfo.getTrailer_pic_url());
        viewHolder.titleView.setText(itemInfo.getName());
        viewHolder.dateView.setText(itemInfo.getTrailer_release_data());

    }

    private void bindDateHeader(PredictViewHolder viewHolder, int position, GameListItemInfo itemInfo) {
        String date = itemInfo.getTrailer_release_data();
        // Position 0 has no previous row, so its date is compared with an empty string instead of
        // a neighbour. Example: dates A, A, B show headers at positions 0 and 2 and hide the
        // header at position 1.
        String datePre = position == 0?"":getItems().get(position-1).getTrailer_release_data();
        String yearPre = itemInfo.getTrailer_release_data();
        // equals is called on this item's date, so that date must be non-null.
        if(!date.equals(datePre)){
            viewHolder.headLayout.setVisibility(View.VISIBLE);
            viewHolder.countView.setText("" + itemInfo.getTrailer_num());
        }else{
            // The header is set to GONE explicitly because a recycled holder may still be showing
            // the header from the row it bound before.
            viewHolder.headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Stays -1 when the id cannot be parsed. Example: "1024" gives 1024, while "abc" or a null
        // id makes Long.parseLong throw NumberFormatException, which gives -1.
        long result = -1;
        try {
            result = Long.parseLong(getItems().get(position).getId());
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Looks up the row's subviews once per inflated view, so binding does not repeat findViewById.
     */
    static class PredictViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout headLayout;
        RelativeLayout contentLayout;
        TextView countView;
        TextView titleView;
        TextView dateView;
        ImageView iconView;

        public PredictViewHolder(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout)itemView.findViewById(R.id.head1);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.rlyt_content);
            countView = (TextView)itemView.findViewById(R.id.tv_count);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date1);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_image);
        }
    }
}
