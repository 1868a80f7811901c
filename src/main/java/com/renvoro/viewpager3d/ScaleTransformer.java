/*
 * Shrinks pages evenly by their distance from the centre and exposes the same formula, so
 * TranslationTransformer can match it.
 */
package com.renvoro.viewpager3d;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 离中间越远的页面缩得越小：缩放 = 1 - scaleFactor * |position|（|position| 最多按 1 计）。
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

    private final float scaleFactor;

    public ScaleTransformer(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScale(float position) {
        // With factor 0.2, position 0 gives 1, position 0.5 gives 0.9, and position 2 counts as 1
        // and gives 0.8.
        return 1 - scaleFactor * Math.min(1f, Math.abs(position));
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = getScale(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
