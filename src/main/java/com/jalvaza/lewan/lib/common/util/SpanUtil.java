/*
 * Colors the text between two markers using a color resource.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字着色。
 */
public final class SpanUtil {

    private SpanUtil() {
    }

    /**
     * 给 text 中 start 与 end 两个标记之间的文字着色（不含标记本身）。找不到标记时原样返回。
     */
    public static SpannableStringBuilder colorBetween(Context context, String text, int colorRes, String start, String end) {
        // The builder holds the same characters as text, so positions found with indexOf are valid
        // builder offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null) {
            return builder;
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return builder;
        }
        from += start.length();
        // The search for end starts after the start marker, so an end marker equal to start is not
        // matched at the same place.
        int to = text.indexOf(end, from);
        if (to < 0) {
            return builder;
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), from, to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
