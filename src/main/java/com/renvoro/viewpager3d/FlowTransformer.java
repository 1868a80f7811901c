/*
 * Runs for each page at every scroll step. It first maps the ViewPager's raw position to one
 * centred on the middle page, then zeroes the page's horizontal shift. Each added transformer then
 * adjusts the page in insertion order with that position. Its own settings come last: they can
 * cancel rotation, add spacing to the shift, round the corners and set the clip bound.
 */
package com.renvoro.viewpager3d;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊式翻页效果：按 ViewPager 的左右内边距修正页面位置（中间页为 0），
 * 依次应用加入的变换（透明度、平移、旋转、缩放），再处理页面间距、圆角和裁剪。
 */
public class FlowTransformer implements ViewPager.PageTransformer {

    private final ViewPager viewPager;
    /**
     * Run in insertion order with the same adjusted position; later ones see the rotation, scale
     * and translation earlier ones set.
     */
    private final List<ViewPager.PageTransformer> transformers = new ArrayList<>();
    private boolean clipAble;
    private boolean rotationYAble = true;
    private int pageSpace;
    private float pageRound;

    public FlowTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void addTransformer(ViewPager.PageTransformer transformer) {
        transformers.add(transformer);
    }

    /**
     * 是否把页面的绘制裁剪在页面自身范围内（页面需实现 ClipBoundary）
     */
    public void setClipAble(boolean clipAble) {
        this.clipAble = clipAble;
    }

    /**
     * 是否允许页面绕 Y 轴翻转
     */
    public void setRotationYAble(boolean rotationYAble) {
        this.rotationYAble = rotationYAble;
    }

    /**
     * 页面之间的间距（像素）
     */
    public void setPageSpace(int pageSpace) {
        this.pageSpace = pageSpace;
    }

    /**
     * 页面圆角半径（dp）
     */
    public void setPageRound(float pageRound) {
        this.pageRound = pageRound;
    }

    @Override
    public void transformPage(View page, float position) {
        position = adjustPosition(position);

        // Zeroed on each call because TranslationTransformer and the spacing step add to the
        // current value; without the reset the shift would keep growing.
        page.setTranslationX(0);
        for (ViewPager.PageTransformer transformer : transformers) {
            transformer.transformPage(page, position);
        }
        // Runs after the added transformers, so it cancels any rotation they set.
        if (!rotationYAble) {
            page.setRotationY(0);
        }
        if (pageSpace != 0) {
            // Spreads pages apart in proportion to position: with pageSpace 40, the page at 1
            // moves 40 pixels right and the one at -1 moves 40 pixels left.
            page.setTranslationX(page.getTranslationX() + position * pageSpace);
        }
        if (pageRound > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Converted from dp to pixels: a radius of 8 on a density-2 screen gives 16.
            final float radius = pageRound * page.getResources().getDisplayMetrics().density;
            // A new provider is set on every call, only on API 21 and up where outlines exist; it
            // reads the view's size each time the outline is asked for.
            page.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            page.setClipToOutline(true);
        }
        // Each ClipBoundary page gets a bound on every call: its own full rectangle when clipping
        // is on, otherwise null.
        if (page instanceof ClipBoundary) {
            ((ClipBoundary) page).setClipBound(clipAble ? new Rect(0, 0, page.getWidth(), page.getHeight()) : null);
        }
    }

    /**
     * ViewPager 有左右内边距时传入的位置带有偏移，换算成以中间页为 0、以页宽为单位的位置
     */
    private float adjustPosition(float position) {
        if (viewPager == null) {
            return position;
        }
        // Measured width 1000 with 100 padding on each side gives a client width of 800; a raw
        // position of 0.125 (100/800) becomes 0, the centre page.
        int clientWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        // Before measuring, the width is 0, so the position passes through unchanged instead of
        // dividing by zero.
        if (clientWidth <= 0) {
            return position;
        }
        return position - (float) viewPager.getPaddingLeft() / clientWidth;
    }
}
