// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (not served by any registry, in the variant
// this app used): pull-to-refresh around a real ListView. Like the original it puts its loading header into the
// ListView as its first header row (so item positions start at 1), shown while refreshing, and it adds a footer
// that says more is loading (showLoadMoreView) or that everything is loaded (notifyLoadFullData); as in the app's
// footer layout, the footer is a RelativeLayout rl_footer_view_game_find_listview_footer holding the TextView
// listview_foot_more (callers find both by id and restyle or replace them).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private TextView mFooter;
    private TextView mHeaderText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        FrameLayout header = new FrameLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeaderText.setText(text(context, "pull_to_refresh_refreshing_label", "正在刷新..."));
        mHeaderText.setVisibility(View.GONE);
        header.addView(mHeaderText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected void onRefreshing() {
        mHeaderText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReset() {
        mHeaderText.setVisibility(View.GONE);
    }

    private TextView footer() {
        if (mFooter == null) {
            RelativeLayout footerView = new RelativeLayout(getContext());
            footerView.setId(id(getContext(), "rl_footer_view_game_find_listview_footer"));
            mFooter = new TextView(getContext());
            mFooter.setId(id(getContext(), "listview_foot_more"));
            mFooter.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooter.setPadding(pad, pad, pad, pad);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            footerView.addView(mFooter, params);
            getRefreshableView().addFooterView(footerView, null, false);
        }
        return mFooter;
    }

    /** More data can be loaded: the footer says it is loading and load-more callbacks are made again. */
    public void showLoadMoreView() {
        mIsNotToNotifyLoadMore = false;
        footer().setText(text(getContext(), "pull_to_refresh_footer_loading", "加载中..."));
        footer().setVisibility(View.VISIBLE);
    }

    public void hideLoadMoreView() {
        footer().setVisibility(View.GONE);
    }

    /** Everything is loaded: the footer says so and no more load-more callbacks are made. */
    public void notifyLoadFullData() {
        mIsNotToNotifyLoadMore = true;
        footer().setText(text(getContext(), "pull_to_refresh_footer_load_full", "已全部加载"));
        footer().setVisibility(View.VISIBLE);
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    private static CharSequence text(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getResources().getText(id);
    }
}
