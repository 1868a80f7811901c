/*
 * Converts dp to whole pixels using the system display density, rounding to the nearest pixel:
 * 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
 */
package com.jalvaza.sdk.dialogbuilder.util;

import android.content.res.Resources;

/**
 * dp 转 px（按系统屏幕密度）
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
