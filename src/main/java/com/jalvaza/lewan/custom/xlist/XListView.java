/*
 * ListView whose height measurement can be switched from the parent's constraint to a practically
 * unbounded AT_MOST spec, so inside a scroll view it measures every row instead of scrolling
 * itself.
 */
package com.jalvaza.lewan.custom.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 帖子回复、用户帖子用的列表。刷新和加载更多由外层的刷新布局负责;
 * setUseInScrollView(true) 时列表放在滚动视图里,按全部条目的高度测量自己。
 */
public class XListView extends ListView {

    private boolean useInScrollView;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseInScrollView(boolean useInScrollView) {
        this.useInScrollView = useInScrollView;
        // requestLayout makes the new mode take effect on the next measure pass instead of waiting
        // for some other change.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useInScrollView) {
            // This uses the same bound as MeasureGridView: MAX_VALUE >> 2 fits the MeasureSpec
            // size bits. When the flag is false, the parent's spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
