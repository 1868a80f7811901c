/*
 * Turns side pages about their inner vertical edge by an angle proportional to position, capped in
 * both directions.
 */
package com.renvoro.viewpager3d;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 两侧页面绕 Y 轴朝中间转：角度 = -position * rotationYFactor，限制在 ±maxRotationY 内。
 */
public class RotationTransformer implements ViewPager.PageTransformer {

    private final float rotationYFactor;
    private final float maxRotationY;

    public RotationTransformer(float rotationYFactor, float maxRotationY) {
        this.rotationYFactor = rotationYFactor;
        this.maxRotationY = maxRotationY;
    }

    @Override
    public void transformPage(View page, float position) {
        // With factor 40 and a maximum of 30, position 0.5 gives -20 degrees, and position -1
        // gives 40, which is capped to 30.
        float rotation = -position * rotationYFactor;
        rotation = Math.max(-maxRotationY, Math.min(maxRotationY, rotation));
        // Left pages pivot on their right edge and right pages on their left, so each turns about
        // the edge nearest the centre.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(rotation);
    }
}
