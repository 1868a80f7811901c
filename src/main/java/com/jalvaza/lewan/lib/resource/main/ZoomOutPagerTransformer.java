/*
 * Shrinks pages vertically and fades them as they move away from the center of a ViewPager. A page
 * at position 0 has full height and opacity, a page one or more widths away has 0.9 of each, and
 * both values change linearly in between. Left and right sides use the same formula.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.9f;

    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        } else if (position <= 0) {

            // At position -0.5 the scale is 0.9 + 0.5 * 0.1 = 0.95, and the alpha is the same
            // value.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);
            view.setScaleY(scaleFactor);
            view.setAlpha(alphaFactor);
        } else if (position <= 1) {
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);
            view.setScaleY(scaleFactor);
            view.setAlpha(alphaFactor);
        } else {
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
