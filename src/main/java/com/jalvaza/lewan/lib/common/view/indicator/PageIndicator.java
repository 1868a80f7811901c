package com.jalvaza.lewan.lib.common.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 显示当前页的指示器。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定 ViewPager，之后随其翻页更新。
     */
    void setViewPager(ViewPager view);

    /**
     * 页数变化后重新绘制。
     */
    void notifyDataSetChanged();
}
