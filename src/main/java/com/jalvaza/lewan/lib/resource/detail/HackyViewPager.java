/*
 * ViewPager that runs the normal touch interception but catches IllegalArgumentException from it.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 截图大图的 ViewPager：PhotoView 多指缩放时 ViewPager 的拦截会抛 IllegalArgumentException，这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event uninterrupted, so the child view keeps handling
            // the gesture.
            return false;
        }
    }
}
