/*
 * Binds UserNews items to listitem_news_comment rows, each showing an avatar, the reply nickname,
 * the reply content, the time text and the content. Items live in the base adapter's getItems()
 * list, which NewsCommentActivity appends to and removes from directly. Each item's getId() is
 * exposed as its item id.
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
import com.jalvaza.lewan.lib.mine.dao.UserNews;

import java.util.List;

public class NewsCommentAdapter extends RecyclerViewBaseAdapter<UserNews> {

    public NewsCommentAdapter(Context context, List<UserNews> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so layout params declared on the layout's root are
        // not applied.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_news_comment, null);
        return new CommentViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        UserNews userNews = getItems().get(position);

        // An empty avatar URL still goes through the loader: it cancels a recycled row's pending
        // load and shows the default avatar instead of the previous user's.
        ImageLoader.loadWithOptions(holder.avatarView, ImageOptions.forType(4), userNews.getAvatar_url());

        holder.nameView.setText(userNews.getReply_nickname());
        holder.replyView.setText(userNews.getReply_content());
        holder.timeView.setText(userNews.getTime_h());
        holder.commentView.setText(userNews.getContent());
    }

    @Override
    public long getItemId(int position) {
        // Positions at or beyond getDataCount() give -1; for example, with 10 items position 10
        // returns -1. findDataPosiById rejects ids of 0 or less, so -1 never matches a row.
        return getDataCount() > position ? getItems().get(position).getId() : -1;
    }

    /**
     * Holds the five row views, looked up once per inflated row so binding does no findViewById.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView replyView;
        TextView commentView;
        ImageView avatarView;


        public CommentViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tvName);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            replyView = (TextView) itemView.findViewById(R.id.tvReply);
            commentView = (TextView) itemView.findViewById(R.id.tvComment);
            avatarView = (ImageView) itemView.findViewById(R.id.ivIcon);

        }
    }

}
