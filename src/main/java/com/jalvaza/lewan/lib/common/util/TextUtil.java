/*
 * Builds styled text spans over a clamped range, puts plain text on the system clipboard, and
 * strips LIKE wildcards and quotes from search keywords. The three static helpers share no state
 * and can be called in any order.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * 文字工具：带样式的片段、剪贴板、搜索词清理。
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * 给 [start, end) 这段文字加样式；builder 为 null 时用 text 新建一个。值为 0 的样式不加。
     *
     * @param textSize  字号（px）
     * @param textColor 文字颜色
     * @param bgColor   背景色
     * @param typeface  字体样式，如 Typeface.BOLD
     * @param bold      是否加粗
     * @param underline 是否加下划线
     * @param clickSpan 点击响应，可为 null
     */
    public static SpannableStringBuilder buildSpannable(String text, SpannableStringBuilder builder, int start, int end,
                                                        int textSize, int textColor, int bgColor, int typeface,
                                                        boolean bold, boolean underline, ClickableSpan clickSpan) {
        // A null builder is created from text, with null text becoming an empty builder. A caller
        // that passes its own builder can stack several calls on one builder, each styling a
        // different range.
        if (builder == null) {
            builder = new SpannableStringBuilder(text == null ? "" : text);
        }
        int length = builder.length();
        // The range is clamped so setSpan never gets an index outside [0, length] or an end before
        // its start. For length 5, start -2 and end 10 become 0 and 5, while start 7 and end 3
        // both become 5, an empty range.
        start = Math.max(0, Math.min(start, length));
        end = Math.max(start, Math.min(end, length));
        // Exclusive at both edges, so text inserted later right before start or right after end
        // does not pick up these styles.
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, end, flag);
        }
        if (textSize != 0) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, flag);
        }
        // Zero means "not set", so the fully transparent color 0x00000000 can never be applied
        // this way. The same holds for bgColor below.
        if (textColor != 0) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, flag);
        }
        if (bgColor != 0) {
            builder.setSpan(new BackgroundColorSpan(bgColor), start, end, flag);
        }
        // A typeface of 0 is Typeface.NORMAL, so skipping it changes nothing. Passing
        // Typeface.BOLD together with bold = true adds two bold StyleSpans over the same range.
        if (typeface != 0) {
            builder.setSpan(new StyleSpan(typeface), start, end, flag);
        }
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        }
        if (underline) {
            builder.setSpan(new UnderlineSpan(), start, end, flag);
        }
        return builder;
    }

    /**
     * 复制文字到剪贴板。
     */
    public static void copyToClipboard(Context context, String text) {
        // The clipboard service can come back null, and then the copy is skipped without any
        // error. The clip gets a null label.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 去掉搜索词中 LIKE 匹配的通配符和引号：% _ ' "，以及首尾空白。
     */
    public static String stripSqlChars(String key) {
        if (key == null) {
            return null;
        }
        // Every %, _, ' and " is removed wherever it appears, and only then is the result trimmed.
        // For example, " 50%_off' " becomes "50off".
        return key.replaceAll("[%_'\"]", "").trim();
    }
}
