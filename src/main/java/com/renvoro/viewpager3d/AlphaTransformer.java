/*
 * Fades the reflection child of each page according to its distance from the centre page.
 */
package com.renvoro.viewpager3d;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 倒影（BambooReflectView 中 id 为 android.R.id.copy 的视图）的透明度：
 * 中间页为 reflectAlphaFactor，越往两侧越淡。
 */
public class AlphaTransformer implements ViewPager.PageTransformer {

    private final float reflectAlphaFactor;

    public AlphaTransformer(float reflectAlphaFactor) {
        this.reflectAlphaFactor = reflectAlphaFactor;
    }

    @Override
    public void transformPage(View page, float position) {
        View reflect = page.findViewById(android.R.id.copy);
        // Pages without that child are left unchanged.
        if (reflect != null) {
            // With factor 0.6, position 0 gives 0.6, ±0.5 gives 0.3, and any |position| of 1 or
            // more gives 0.
            float alpha = reflectAlphaFactor * (1 - Math.min(1f, Math.abs(position)));
            reflect.setAlpha(Math.max(0f, alpha));
        }
    }
}
