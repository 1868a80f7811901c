/*
 * Shows a list of questions and answers where each row has a styled title and an answer that opens
 * and closes like an accordion. The open state lives on each ServerQABean. Tapping a title calls
 * changeItemData, which toggles that row, closes all the others and redraws. An open answer is
 * parsed as HTML, and each link in it is replaced by a span that sends the URL to the
 * LinkClickListener given to the constructor.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.manager.callback.LinkClickListener;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 客服问答页面的适配器
 */

public class ServerQAAdapter extends BaseAdapter {
    private Context context;
    private List<ServerQABean> items;
    /**
     * May be null, in which case link taps do nothing.
     */
    private LinkClickListener urlListener;

    public ServerQAAdapter(List<ServerQABean> items, Context context, LinkClickListener urlListener) {
        this.items = items;
        this.context = context;
        this.urlListener = urlListener;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QAViewHolder holder;
        // The item is read before the reuse check, so recycled rows get the current position's
        // data.
        ServerQABean item = items.get(position);
        if (convertView == null) {
            holder = new QAViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "lewan_sdk_service_qa_item"), null);
            holder.contentView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_content"));
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_title"));
            holder.contentLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "ll_content"));
            holder.arrowView = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "iv_img"));
            holder.titleLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "ll_title_layout"));
            // The holder kept in the tag spares the five lookups when this view is reused.
            convertView.setTag(holder);
        } else {
            holder = (QAViewHolder) convertView.getTag();
        }
        holder.titleView.setText(item.getTitle());

        // Any value other than 0 gives red, not just 1.
        int color = item.getTitle_color_set();

        //如果0就是未高亮，1就是高亮
        if (color == 0) {
            holder.titleView.setTextColor(Color.BLACK);
        } else {
            holder.titleView.setTextColor(Color.RED);
        }
        // Likewise, any nonzero value gives bold.
        int ovstrike = item.getIs_overstriking();
        //0未加粗，1就是加粗
        if (ovstrike == 0) {
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Both branches set the arrow and the content visibility, so a recycled row never keeps
        // the open or closed look of its previous item.
        if (item.isExpand()) {
            String content = item.getContent();
            holder.arrowView.setImageResource(ResourceUtil.getDrawableId(context, "lewan_sdk_arrow_down_press"));
            holder.contentView.setText(parseHtml(content));
            // Without LinkMovementMethod, the ClickableSpans made by parseHtml would not receive
            // taps.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

            holder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setImageResource(ResourceUtil.getDrawableId(context, "lewan_sdk_arrow_up_normal"));
            holder.contentLayout.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's position, so a recycled row toggles the
        // right item.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItemData(position);
            }
        });
        return convertView;
    }

    /**
     * At most one item stays open. Example with three items, item 0 open, position 2 tapped: item
     * 2 opens and items 0 and 1 close. Tapping the item that is already open closes it and leaves
     * none open.
     */
    public void changeItemData(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setExpand(!items.get(i).isExpand());
            } else {
                items.get(i).setExpand(false);
            }

            notifyDataSetChanged();
        }

    }

    public static final class QAViewHolder {
        public TextView contentView, titleView;
        private LinearLayout contentLayout;
        private LinearLayout titleLayout;
        private ImageView arrowView;
    }

    /**
     * Puts a ClickableSpan over the same start, end and flags as the URLSpan, so a tap goes to
     * urlListener with the link's URL.
     */
    private void setupClickableSpan(SpannableStringBuilder ssb, final URLSpan span) {
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                if (urlListener != null) {
                    urlListener.onLinkClick(url);
                }
            }

        };

        ssb.setSpan(clickableSpan, start, end, flags);
        // Removing the URLSpan keeps its own click handling, which would open the URL, from
        // running as well.
        ssb.removeSpan(span);
    }

    private CharSequence parseHtml(String src) {
        // Html.fromHtml turns markup into spans, and each anchor becomes a URLSpan.
        Spanned spanned = Html.fromHtml(src);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // The array is taken before the loop, so the spans added and removed inside the loop do
        // not change which ones are visited.
        URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            setupClickableSpan(ssb, urlSpan);
        }

        return ssb;
    }
}
