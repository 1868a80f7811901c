/*
 * GridView that ignores the parent's height constraint and asks for its full content height on
 * every measure pass, so an enclosing scroll view can size it to show every row without inner
 * scrolling.
 */
package com.jalvaza.lewan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动的父布局里的 GridView:按全部条目的高度测量自己,不再自己滚动,
 * 这样版块、关注页的宫格能完整显示在外层列表/滚动视图中。
 */
public class MeasureGridView extends GridView {

    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the value within the 30 bits MeasureSpec reserves for a
        // size, since the top two bits hold the mode. AT_MOST with this bound lets GridView take
        // the total height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
