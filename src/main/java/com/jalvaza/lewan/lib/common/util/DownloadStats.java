/*
 * Shared static sums of update sizes, in KB. Nothing here computes them; callers write and read
 * the fields directly.
 */
package com.jalvaza.lewan.lib.common.util;

/**
 * 可更新应用的大小合计（KB），由更新列表计算、界面显示。
 */
public final class DownloadStats {

    private DownloadStats() {
    }

    /** 所有可更新应用的新版本大小之和 */
    public static long totalUpdateSize = 0;

    /** 去掉忽略项之后的大小之和 */
    public static long filteredUpdateSize = 0;

    /** 更新列表中尚未更新的大小之和 */
    public static long updateSizeTotal = 0;

    /** 更新列表上显示的大小 */
    public static long updateSizeDisplay = 0;
}
