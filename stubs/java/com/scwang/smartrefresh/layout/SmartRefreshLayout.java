// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout 1.x (not served by any registry), with the members
// the code calls. A vertical layout around the content: dragging down while the content is at its top
// refreshes (header shown, OnRefreshListener called), dragging up at its bottom loads more (OnLoadMoreListener);
// finishRefresh()/finishLoadMore() finish them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private RefreshHeader mHeader;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore; // true once setEnableLoadMore chose whether loading more is on
    private boolean mNoMoreData;
    private RefreshState mState = RefreshState.None;
    private float mDownY;
    private int mDragDirection; // 1 down (refresh), -1 up (load more), 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            int delay = mHeader == null ? 0 : mHeader.onFinish(this, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHeader != null) {
                        mHeader.getView().setVisibility(GONE);
                    }
                    setState(RefreshState.None);
                }
            }, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // over-scroll bounce is a visual effect this stand-in does not draw
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (noMoreData) {
            finishLoadMore();
        }
        return this;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (mHeader != null && old != state) {
            mHeader.onStateChanged(this, old, state);
        }
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (mHeader == null || child != mHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    private void startRefresh() {
        if (mHeader != null) {
            mHeader.getView().setVisibility(VISIBLE);
        }
        setState(RefreshState.Refreshing);
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != RefreshState.None) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                View content = content();
                if (dy > slop && mEnableRefresh && (content == null || !content.canScrollVertically(-1))) {
                    mDragDirection = 1;
                } else if (dy < -slop && mEnableLoadMore && !mNoMoreData
                        && (content == null || !content.canScrollVertically(1))) {
                    mDragDirection = -1;
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // Any drag past the touch slop starts a refresh on release, and neither the header nor the
        // content follows the finger; SmartRefreshLayout moves them with the drag and refreshes
        // only when they are pulled past the header's height, springing back otherwise.
        if (action == MotionEvent.ACTION_MOVE && mDragDirection == 1) {
            setState(RefreshState.PullDownToRefresh);
        } else if (action == MotionEvent.ACTION_UP) {
            int direction = mDragDirection;
            mDragDirection = 0;
            if (direction == 1) {
                startRefresh();
            } else {
                // No footer is shown while loading more, and loading starts only from an upward
                // drag; SmartRefreshLayout shows a footer and by default also loads more by itself
                // once the content is scrolled to its end.
                startLoadMore();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mDragDirection = 0;
            setState(RefreshState.None);
        }
        return true;
    }
}
