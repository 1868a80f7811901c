/*
 * Shows a rating that cannot be changed by touch, in the platform's small rating bar style.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 列表中的小星级评分条（只显示，不可点）。
 */
public class VerticalRatingBar extends RatingBar {

    public VerticalRatingBar(Context context) {
        this(context, null);
    }

    public VerticalRatingBar(Context context, AttributeSet attrs) {
        // The small style is passed as the default style attribute, so the one-argument
        // constructor gets it too.
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }
}
