// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase (not served by any registry): adds the
// adapter/item-click delegation and the "last item visible" callback (load more) on an AbsListView, until
// mIsNotToNotifyLoadMore says all data is loaded.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Unlike the library class, this stub has no empty-view or scroll-indicator support. It only
 * passes on the adapter, item clicks, scroll events and the last-item callback.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /** true once all data is loaded: the "last item visible" (load more) callback is no longer made */
    public boolean mIsNotToNotifyLoadMore;

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE && mLastItemVisible && !mIsNotToNotifyLoadMore && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getListPaddingTop();
    }
}
