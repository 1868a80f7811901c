/*
 * Converts dp to pixels using the screen density. All three public methods give the same result.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;

/**
 * dp 与 px 的换算。
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // is 4.5, plus 0.5 is 5.0, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
