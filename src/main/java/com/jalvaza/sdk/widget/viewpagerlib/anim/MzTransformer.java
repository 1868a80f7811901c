/*
 * Scales each page's height from 1 at position 0 down to MIN_SCALE at one page away. For example,
 * position 0.5 gives 0.85 + 0.15 × 0.5 = 0.925.
 */
package com.jalvaza.sdk.widget.viewpagerlib.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 魅族风格的翻页效果：当前页为原大小，两侧的页按离中间的距离缩小高度
 */
public class MzTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleY(MIN_SCALE);
        } else {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleY(scale);
        }
    }
}
