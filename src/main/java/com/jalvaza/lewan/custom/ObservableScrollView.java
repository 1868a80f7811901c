/*
 * ScrollView that forwards the new vertical offset to one optional listener after each scroll
 * change.
 */
package com.jalvaza.lewan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置报告出去的 ScrollView:每次滚动后以当前的 scrollY 回调 OnScrollListener,
 * 游戏版块页据此切换标题栏的样式。
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Holds only one listener: setting another replaces it, and setting null stops the callbacks.
     */
    private OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's scroll state is already updated when the listener is
        // called. Only t, the new scrollY, is passed on; the horizontal and old values are
        // dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
