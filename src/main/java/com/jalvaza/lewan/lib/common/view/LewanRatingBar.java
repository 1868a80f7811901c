/*
 * Shows a rating that users cannot change by touch, because onTouchEvent reports every event as
 * unhandled.
 */
package com.jalvaza.lewan.lib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

/**
 * Rating bar that ignores touch input.
 */

@SuppressLint("AppCompatCustomView")
public class LewanRatingBar extends RatingBar {
    public LewanRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LewanRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LewanRatingBar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no event, so the base RatingBar never updates the rating from a
        // touch.
        return false;
    }
}
