/*
 * Builds a gift detail panel for a host activity and fills it from one gift record. The caller
 * first calls createView, which inflates the layout, looks up its views and wires the title click.
 * Only after that may setGiftInfo run, because bindData writes into those views. The caller also
 * toggles the "more" label and the empty-state block through setMoreVisible and setNoDataVisible.
 * Tapping the title opens the gift game detail screen for the record bound at that moment.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

public class GiftContentView {
    /**
     * Intent extra key under which the gift record travels to the next screen; GiftSearchActivity
     * and RelevantGiftFragment pass the same literal string.
     */
    public static final String EXTRAS_GIFT = "extras_gift";
    private TextView serverAreaText, contentText, timeText, getWayText, noteText, moreText;
    private View contentView;
    private GiftListItemInfo giftInfo;
    private Activity activity;
    private LinearLayout noDataLayout;
    private RelativeLayout titleLayout;

    public GiftContentView(Activity activity) {
        this.activity = activity;
    }

    public View createView() {
        initViews();
        initListeners();
        return contentView;
    }

    public void setGiftInfo(GiftListItemInfo giftInfo) {
        this.giftInfo = giftInfo;
        bindData();
    }

    protected void initViews() {
        // Inflated with no parent, so the caller must attach the returned view itself.
        contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_gift_content, null);
        serverAreaText = (TextView) contentView.findViewById(R.id.tv_server_area_fragment_gift_content);
        contentText = (TextView) contentView.findViewById(R.id.tv_gift_content_fragment_gift_content);
        timeText = (TextView) contentView.findViewById(R.id.tv_time_fragment_gift_content);
        getWayText = (TextView) contentView.findViewById(R.id.tv_get_way_fragment_gift_content);
        noteText = (TextView) contentView.findViewById(R.id.tv_note_fragment_gift_content);
        moreText = (TextView) contentView.findViewById(R.id.tv_more_fragment_relevan_gift);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_data_fragment_gift_content);
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title_fragment_relevant_gift);

    }

    protected void initListeners() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GiftGameDetailActivity.class);
                // giftInfo is read when the click happens, so the record most recently passed to
                // setGiftInfo is sent, or null if none was set.
                intent.putExtra(EXTRAS_GIFT, giftInfo);
                intent.putExtra("extras_from", 9);
                activity.startActivityForResult(intent, 0);
            }
        });
    }

    public void setMoreVisible(int size) {
        // Four or more items show the label: a size of 3 hides it, and 4 shows it.
        if (size >= 4) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
    }

    public void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    public void bindData() {
        serverAreaText.setText(giftInfo.getService_area());
        // Description and rule arrive as HTML; they are rendered to plain text and trimmed so
        // markup and edge whitespace never show.
        contentText.setText(Html.fromHtml(giftInfo.getDescription()).toString().trim());
        String startDate = DateUtils2.formatTimestamp(
                giftInfo.getStart_timestamp(), "yyyy.MM.dd");
        String endDate = DateUtils2.formatTimestamp(
                giftInfo.getEnd_timestamp(), "yyyy.MM.dd");
        timeText.setText(String.format("%s - %s", startDate, endDate));

        // Same HTML-to-text step as the description.
        getWayText.setText(Html.fromHtml(giftInfo.getRule()).toString().trim());

        noteText.setText(giftInfo.getRemark());
    }

}
