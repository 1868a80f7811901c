/*
 * Binds UserPraiseNews items to listitem_news_praise rows. Each row shows an avatar, a title built
 * from the praiser's nickname, and the praised content. NewsPraiseActivity appends pages straight
 * into getItems(), and each item's getId() is exposed as its item id for the activity's lookup by
 * id.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;

import java.util.List;

public class NewsPraiseAdapter extends RecyclerViewBaseAdapter<UserPraiseNews> {

    public NewsPraiseAdapter(Context context, List<UserPraiseNews> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params on the layout's root are not applied.
        View view = inflater.inflate(R.layout.listitem_news_praise, null);
        return new PraiseViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PraiseViewHolder holder = (PraiseViewHolder) viewHolder;
        UserPraiseNews userPraiseNews = getItems().get(position);

        // An empty avatar URL still goes through the loader: it cancels a recycled row's pending
        // load and shows the default avatar instead of the previous user's.
        ImageLoader.loadWithOptions(holder.avatarView, ImageOptions.forType(4), userPraiseNews.getAvatar_url());

        // The title is the praiser's nickname followed by a fixed phrase; there is no separate
        // view for the nickname.
        String title = userPraiseNews.getPraise_nickname() + " 赞了您的评论";
        holder.nameView.setText(title);
        holder.commentView.setText(userPraiseNews.getContent());
    }

    @Override
    public long getItemId(int position) {
        // Positions at or beyond getDataCount() give -1; for example, with 8 items position 8
        // returns -1.
        return getDataCount() > position ? getItems().get(position).getId() : -1;
    }

    /**
     * Caches the three row views so binding does no findViewById.
     */
    static class PraiseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView commentView;
        ImageView avatarView;


        public PraiseViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tvName);
            commentView = (TextView) itemView.findViewById(R.id.tvComment);
            avatarView = (ImageView) itemView.findViewById(R.id.ivIcon);

        }
    }

}
