/*
 * Lays out one weighted TextView per title in a horizontal LinearLayout and draws the selection
 * bar after the children. As a ViewPager listener, it stores the page index and scroll fraction in
 * mPosition and mOffset, and dispatchDraw turns them into the bar's left edge. The bar slides
 * during a swipe, while text colors change only on onPageSelected. setTabData must run before a
 * bar can appear, since it sets mCount and registers the listener. Tab clicks only call the given
 * listener; moving the pager is left to that listener.
 */
package com.jalvaza.sdk.widget.viewpagerlib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 与 ViewPager 联动的文字页签：每个标题一个等宽的页签，选中页签文字高亮并在底部画一条指示线。
 */
public class TabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** 页签点击回调 */
    public interface TabClickListener {
        void onClick(int position);
    }

    private static final int COLOR_DEFAULT = 0xff858585;
    private static final int COLOR_SELECTED = 0xff249dec;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mTextSize;
    private int mCount;
    private int mPosition;
    private float mOffset;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Defaults: a 2dp line and 14sp text, both converted to pixels.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaint.setColor(COLOR_SELECTED);
    }

    /** 指示线高度（px） */
    public void setTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    /** 页签文字大小（px） */
    public void setTabIndicatorTextsize(int textSize) {
        // Tabs built later by setTabData also use this size; existing tab texts are updated now.
        mTextSize = textSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /** 设置 ViewPager 切换页面的时长（ms） */
    public void setViewPagerSwitchSpeed(ViewPager viewPager, int duration) {
        try {
            // Replaces the pager's private mScroller field through reflection. If the lookup or
            // the set fails, the stack trace is printed and the default speed stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(viewPager.getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 按标题建立页签，并跟随 viewPager 的页面切换 */
    public void setTabData(ViewPager viewPager, List<String> titles, final TabClickListener listener) {
        removeAllViews();
        // Null titles give zero tabs, and dispatchDraw then draws no bar.
        mCount = titles == null ? 0 : titles.size();
        for (int i = 0; i < mCount; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share, which matches dispatchDraw's
            // width / mCount.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The bar starts on the pager's current page, so viewPager must be non-null.
        mPosition = viewPager.getCurrentItem();
        mOffset = 0;
        // Removing first keeps repeated setTabData calls from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        updateTextColor();
        invalidate();
    }

    private void updateTextColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mPosition ? COLOR_SELECTED : COLOR_DEFAULT);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCount == 0) {
            return;
        }
        // Example: width 1080 with 3 tabs gives a tabWidth of 360. Swiping from page 1 at offset
        // 0.5 puts the bar's left edge at 540.
        float tabWidth = (float) getWidth() / mCount;
        float left = tabWidth * (mPosition + mOffset);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page, so an offset in [0,1) places the bar between that
        // page and the next one.
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        // Colors switch only here, when a page is selected, not continuously during a swipe.
        updateTextColor();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 固定时长的 Scroller，替换 ViewPager 自带的 */
    private static class FixedSpeedScroller extends Scroller {
        private final int mDuration;

        FixedSpeedScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored in favor of mDuration, in both startScroll
            // variants.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
