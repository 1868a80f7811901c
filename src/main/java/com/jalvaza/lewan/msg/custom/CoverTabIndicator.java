/*
 * setTabData rebuilds the tab row from a list of titles. Each tab is a FrameLayout holding a
 * centred title and a hidden red dot, stored by index in titleViews and redPoints. select records
 * the chosen index, recolors the titles and invalidates, and dispatchDraw then paints the
 * underline below that child. setmCount and setmTabWidth only store values that setTabData reads,
 * so they must be called before it.
 */
package com.jalvaza.lewan.msg.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.msg.R;
import com.zhengsr.viewpagerlib.indicator.TabIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心顶部的标签栏:每个标签一个标题和一个可显示/隐藏的未读红点,选中标签下方画一条指示线,
 * 点击标签回调 TabIndicator 的点击监听,ViewPager 翻页时跟着切换选中。
 */
public class CoverTabIndicator extends LinearLayout {

    /**
     * Upper limit on the number of tabs; 0 or less means one tab per title.
     */
    private int mCount;
    /**
     * Fixed tab width in px; 0 or less makes the tabs share the row equally by weight.
     */
    private int mTabWidth;
    /**
     * Index whose title is highlighted and underlined; it starts at 0.
     */
    private int selected;
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> redPoints = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoverTabIndicator(Context context) {
        this(context, null);
    }

    public CoverTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.color_249dec));
    }

    public void setmCount(int count) {
        this.mCount = count;
    }

    public void setmTabWidth(int tabWidth) {
        this.mTabWidth = tabWidth;
    }

    public void setTabData(final ViewPager viewPager, List<String> titles, final TabIndicator.TabClickListener listener) {
        // Clearing the views and both lists first keeps list indexes equal to child indexes, which
        // select, dispatchDraw and showHideRedPoint rely on.
        removeAllViews();
        titleViews.clear();
        redPoints.clear();
        // For example, mCount 5 with 3 titles builds 3 tabs, and mCount 2 with 3 titles builds 2.
        int count = mCount > 0 ? Math.min(mCount, titles.size()) : titles.size();
        int dotSize = dp(6);
        for (int i = 0; i < count; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            View point = new View(getContext());
            point.setBackgroundColor(Color.RED);
            point.setVisibility(View.GONE);
            // The dot is a 6 dp square at the tab's top end, inset 10 dp from the top and 12 dp
            // from the end.
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
            pointParams.topMargin = dp(10);
            pointParams.rightMargin = dp(12);
            tab.addView(point, pointParams);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight moves at once, before the outside listener runs.
                    select(position);
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            // Height is fixed at 44 dp; with width 0 and weight 1, four tabs each get a quarter of
            // the row.
            LayoutParams params = mTabWidth > 0 ? new LayoutParams(mTabWidth, dp(44))
                    : new LayoutParams(0, dp(44), 1);
            addView(tab, params);
            titleViews.add(title);
            redPoints.add(point);
        }
        if (viewPager != null) {
            // Each call registers a new listener on the pager; none are removed here.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
            // The first selection follows the pager's current page; without a pager, the first tab
            // is selected.
            select(viewPager.getCurrentItem());
        } else {
            select(0);
        }
    }

    /**
     * 显示或隐藏第 position 个标签的未读红点。
     */
    public void showHideRedPoint(int position, boolean show) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < redPoints.size()) {
            redPoints.get(position).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void select(int position) {
        selected = position;
        // A position outside the list leaves every title grey.
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(getResources().getColor(
                    i == position ? R.color.color_249dec : R.color.color_989898));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the children, so it sits over them at the bottom edge.
        super.dispatchDraw(canvas);
        // Guards against a selection that has no child, for example before any tabs exist.
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            // The line is 24 dp wide, or the tab width if that is narrower, and centred. For
            // example, a 120 px tab at density 2 gives a 48 px line starting 36 px into the tab, 4
            // px tall.
            int lineWidth = Math.min(tab.getWidth(), dp(24));
            int left = tab.getLeft() + (tab.getWidth() - lineWidth) / 2;
            canvas.drawRect(left, getHeight() - dp(2), left + lineWidth, getHeight(), linePaint);
        }
    }

    private int dp(int value) {
        // The result is truncated toward zero by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
