/*
 * Extends ListView with a pull-down header and a load-more footer, both built in code.
 * onTouchEvent turns finger movement into header height. Releasing past mHeaderViewHeight sets
 * mPullRefreshing, holds the header open and calls onRefresh, and the header stays open until
 * stopRefresh. startLoadMore is reached from onScroll after a real user scroll hits the end, or
 * from a footer click. mPullLoading then blocks repeats until stopLoadMore, noMoreData or
 * setPullLoadEnable clears it.
 */
package com.jalvaza.sdk.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支持下拉刷新和加载更多的 ListView。
 * 头部（下拉刷新栏）在构造时加入，所以数据的位置从 1 开始；底部（XListViewFooter）在第一次 setAdapter 时加入。
 * 下拉超过头部高度后松开即刷新（onRefresh），滑动到底部或点击底部即加载更多（onLoadMore）；
 * 刷新、加载结束由使用者调用 stopRefresh、stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it changes the header height, so a 90 px drag grows
     * the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * 50 dp in pixels, for example 100 px at density 2; it is both the pull needed to trigger a
     * refresh and the height the header keeps while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * -1 means no reference point yet; the next touch event then takes its own Y as the start, so
     * its delta is 0 instead of a jump.
     */
    private float mLastY = -1;
    /** 用户滑动过列表之后，滑到底部才自动加载更多（只显示出底栏不算） */
    private boolean mUserScrolled;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Auto-loading in onScroll depends on the list being its own scroll listener; a later
        // outside setOnScrollListener call replaces it.
        super.setOnScrollListener(this);
        mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderHint.setTextColor(0xff989898);
        mHeaderHint.setText("下拉刷新");
        mHeaderContent.addView(mHeaderHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 keeps the header taking no space until setHeaderHeight changes this inner
        // height; the outer mHeaderView only wraps it.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，且放在最后
        if (!mIsFooterReady) {
            // The flag keeps a second setAdapter call from adding another footer.
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // A running refresh keeps its header open; stopRefresh collapses it later.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * 是否允许加载更多
     *
     * @param enable     允许时显示底栏并可加载
     * @param showFooter 不允许时是否仍显示底栏（例如显示“没有更多数据了”）
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Both branches reset mPullLoading, so a load still in flight is forgotten and its
            // later stopLoadMore does nothing.
            mPullLoading = false;
            if (showFooter) {
                mFooterView.show();
            } else {
                mFooterView.hide();
            }
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startLoadMore checks mEnablePullLoad and mPullLoading itself, so clicks
                    // during a load are ignored.
                    startLoadMore();
                }
            });
        }
    }

    /** 显示正在刷新的头部（不回调 onRefresh） */
    public void pullRefreshing() {
        if (!mEnablePullRefresh) {
            return;
        }
        // No onRefresh call here; the caller starts its own request and ends it with stopRefresh.
        mPullRefreshing = true;
        showHeaderState(true, false);
        setHeaderHeight(mHeaderViewHeight);
    }

    /** 结束刷新 */
    public void stopRefresh() {
        // Only a running refresh is ended; a header partly pulled by the finger is left to the
        // touch handling.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            showHeaderState(false, false);
            setHeaderHeight(0);
        }
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** 底栏显示没有更多数据 */
    public void noMoreData() {
        // Loading stays enabled, so a later end-of-list scroll or footer click still reaches
        // startLoadMore and replaces this text with the loading state.
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NO_MORE);
    }

    public XListViewFooter getFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        // Set before the callback, so a stopLoadMore called synchronously inside onLoadMore still
        // resets the footer.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // A 20 px header pushed up by 60 px becomes 20 + (int)(-60 / 1.8) = -13, stored as 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void showHeaderState(boolean refreshing, boolean ready) {
        mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            mHeaderHint.setText("正在刷新...");
        } else if (ready) {
            mHeaderHint.setText("松开刷新数据");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Dropping the reference point when a finger is added or lifted makes the next
                // move start from a fresh position.
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉或头部已露出时，改变头部的高度
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    showHeaderState(false, getHeaderHeight() > mHeaderViewHeight);
                    // Consuming the move keeps the ListView from scrolling while the header
                    // changes height.
                    return true;
                }
                break;
            default:
                // Reached by up, cancel and any other unlisted action, so a cancelled gesture also
                // settles the header.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // Strictly greater: a header exactly at mHeaderViewHeight collapses without
                    // refreshing. Past it, the header snaps back to that height and onRefresh is
                    // called once, since mPullRefreshing now blocks further pulls.
                    if (getHeaderHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        showHeaderState(true, false);
                        setHeaderHeight(mHeaderViewHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // onScroll also fires on layout and data changes; only a non-idle scroll state counts as
        // the user scrolling.
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑到底栏露出时自动加载更多（列表中除头部和底部外要有数据）
        if (mUserScrolled && mEnablePullLoad && !mPullLoading && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount includes header and footer, so more than 2 means at least one data
            // row. With 10 rows the total is 12; first 3 plus 9 visible reaches 12 and loads.
            // Clearing the flag allows one load until the next non-idle scroll.
            mUserScrolled = false;
            startLoadMore();
        }
    }
}
