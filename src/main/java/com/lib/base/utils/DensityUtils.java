/*
 * Converts dp to pixels with the system density, rounded to nearest: 10 dp at 1.5 is 15 px.
 */
package com.lib.base.utils;

import android.content.res.Resources;

/**
 * dp 与 px 换算，按系统屏幕密度。
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
