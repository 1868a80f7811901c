/*
 * Draws one dot per page of a bound ViewPager, with the current page's dot filled white and the
 * others translucent. Binding registers this view as the pager's page listener. Only page
 * selection moves the highlight, and the page count is read fresh from the adapter on each draw.
 */
package com.jalvaza.lewan.lib.common.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页指示器：每页一个空心小圆点，当前页为实心圆点，水平居中。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot radius of 3 dp in pixels.
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        // Translucent white for the other pages' dots.
        pagePaint.setColor(0x88FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Dot centers are three radii apart. At density 2 the radius is 6 and the gap 18; four
        // pages span 54 px, so in a 200 px view the centers sit at 73, 91, 109 and 127.
        float gap = radius * 3;
        float total = (count - 1) * gap;
        float startX = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants one dot diameter plus vertical padding plus 1 px; for a radius of 6 and no padding
        // that is 13 px.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager is a no-op, which avoids registering the listener twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Takes the pager's current page so the right dot is filled before any page change.
            currentPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only requests a fresh layout and draw; the new count is read from the adapter in onDraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
