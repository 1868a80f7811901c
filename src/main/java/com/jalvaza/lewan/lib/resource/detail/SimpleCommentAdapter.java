/*
 * Turns a list of comment records into reply rows, each showing one line of text whose leading
 * nickname span is coloured. Rows are recycled through a CommentViewHolder kept in the view's tag.
 * The text format depends on whether a comment's parent id equals masterId or names another user.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.TextUtil;

import java.util.List;

public class SimpleCommentAdapter extends BaseAdapter {

    private List<GameCommentListInfo> comments;
    private Context context;
    /**
     * Compared with each comment's parent id to choose between the two reply formats.
     */
    private String masterId;
    private LayoutInflater inflater;

    public SimpleCommentAdapter(Context context, List<GameCommentListInfo> comments, String masterId) {
        this.comments = comments;
        this.context = context;
        this.masterId = masterId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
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
        CommentViewHolder holder = null;
        // Only a new row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reply_comment, parent, false);
            holder = new CommentViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_reply_item_reply_comment);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_reply_item_reply_comment);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        GameCommentListInfo info = comments.get(position);
        String content;
        // TextUtils.equals counts two nulls as equal, so a null masterId matches comments whose
        // parent id is also null.
        if (TextUtils.equals(masterId, info.getParent_id())) {
            content = context.getString(R.string.reply_layer_master, info.getNickname(), info.getContent());
        } else {
            content = context.getString(R.string.reply_user, info.getNickname(), info.getParent_nickname(), info.getContent());
        }
        // Colours characters 0 up to the nickname's length; a four-letter nickname has the first
        // four characters of the built text painted color_249dec.
        SpannableStringBuilder spannableString = TextUtil.buildSpannable(content, null, 0, info.getNickname().length(), 0,
                context.getResources().getColor(R.color.color_249dec), 0, 0, false, false, null);
        holder.contentView.setText(spannableString);
        return convertView;
    }

    class CommentViewHolder {
        TextView contentView;
        ImageView iconView;
    }
}
