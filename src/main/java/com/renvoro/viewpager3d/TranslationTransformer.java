/*
 * Shifts each side page toward the centre, using the shared ScaleTransformer's scale to close the
 * gap that shrinking leaves; without one it assumes a scale of 1.
 */
package com.renvoro.viewpager3d;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 把两侧页面向中间平移 translationFactor 个页宽，并补上缩放后留出的空隙，使页面叠在一起。
 */
public class TranslationTransformer implements ViewPager.PageTransformer {

    private final ScaleTransformer scaleTransformer;
    private final float translationFactor;

    public TranslationTransformer(ScaleTransformer scaleTransformer, float translationFactor) {
        this.scaleTransformer = scaleTransformer;
        this.translationFactor = translationFactor;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        float scale = scaleTransformer != null ? scaleTransformer.getScale(position) : 1f;
        // 缩放后每侧空出的宽度
        float gap = width * (1 - scale) / 2;
        // Width 400, factor 0.2 and scale 0.9 at position 1 give a gap of 20, so the translation
        // is -80 - 20 = -100 pixels.
        float translation = -position * width * translationFactor - Math.signum(position) * gap;
        // Added to the current value, so it combines with other shifts made for the same page in
        // the same pass.
        page.setTranslationX(page.getTranslationX() + translation);
    }
}
