/*
 * Static helpers grouped by purpose: span builders that style a clamped range or make it
 * clickable, a colour highlight between two text markers, a clipboard copy, and checks for names
 * and ID numbers. checkIdCard tests the format, then the 18-digit check code, then the birth date,
 * and isValidIdCard adds a toast when the check fails.
 */
package com.jalvaza.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.regex.Pattern;

/**
 * 文本工具：局部样式、可点击片段、高亮、复制到剪贴板、中文姓名与身份证号检查
 */
public class TextHelper {

    /**
     * Applies to the whole string, because matches is used with ^ and $; a single Latin letter
     * anywhere makes it fail.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * Weights for the first 17 digits of an 18-digit number, applied position by position.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; e.g. remainder 2 requires X as the last character, and
     * remainder 0 requires 1.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 给 [start, end) 设置样式，值为 0 / false 的项不设置。
     *
     * @param builder   为 null 时用 source 新建，否则在其上追加样式
     * @param bgColor   背景色
     * @param textColor 文字颜色
     * @param textSize  字号（像素）
     * @param textStyle Typeface 样式（如 Typeface.BOLD）
     */
    public static SpannableStringBuilder buildStyledText(String source, SpannableStringBuilder builder, int start, int end,
                                                         int bgColor, int textColor, int textSize, int textStyle,
                                                         boolean bold, boolean underline) {
        if (builder == null) {
            builder = new SpannableStringBuilder(source == null ? "" : source);
        }
        // Bounds are clamped to the text; an empty or inverted range such as start 5, end 3 leaves
        // the builder unchanged.
        start = Math.max(0, start);
        end = Math.min(builder.length(), end);
        if (start >= end) {
            return builder;
        }
        if (bgColor != 0) {
            // EXCLUSIVE_EXCLUSIVE: text inserted later at either edge does not take on the style.
            builder.setSpan(new BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != 0) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize != 0) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textStyle != 0) {
            builder.setSpan(new StyleSpan(textStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            // textStyle and bold each add their own StyleSpan, so Typeface.BOLD together with bold
            // true applies bold twice with no visible difference.
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 同 buildStyledText，并让 [start, end) 响应点击（TextView 需设置 LinkMovementMethod）。
     * 点击片段放在样式之前，片段自己的 updateDrawState 不会盖住这里设置的文字颜色。
     */
    public static SpannableStringBuilder buildClickableText(String source, SpannableStringBuilder builder, int start, int end,
                                                            int bgColor, int textColor, int textSize, int textStyle,
                                                            boolean bold, boolean underline, ClickableSpan clickableSpan) {
        if (builder == null) {
            builder = new SpannableStringBuilder(source == null ? "" : source);
        }
        // These clamped copies serve only the click span; buildStyledText clamps the original
        // bounds again by itself.
        int s = Math.max(0, start);
        int e = Math.min(builder.length(), end);
        if (clickableSpan != null && s < e) {
            builder.setSpan(clickableSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buildStyledText(source, builder, start, end, bgColor, textColor, textSize, textStyle, bold, underline);
    }

    /**
     * 把 startMark 之后到 endMark 之前的文字染成 colorResId 的颜色，如 "余额:12个" 中的 "12"。
     * 找不到标记时原样返回。
     */
    public static CharSequence highlightRange(Context context, String text, int colorResId, String startMark, String endMark) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int start = text.indexOf(startMark);
        if (start < 0) {
            return text;
        }
        // Skips past the start marker so the marker itself stays uncoloured.
        start += startMark.length();
        int end = text.indexOf(endMark, start);
        // A missing end marker colours through to the end: "余额:12" with start ":" and end "个"
        // colours 12.
        if (end < 0) {
            end = text.length();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (start < end) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /** 全部为汉字（允许少数民族姓名中的间隔号 ·） */
    public static boolean isChinese(String text) {
        return !TextUtils.isEmpty(text) && CHINESE.matcher(text).matches();
    }

    /**
     * 身份证号检查：15 位数字，或 18 位且末位校验码正确；出生日期须为有效日期。不合格时提示并返回 false。
     */
    public static boolean isValidIdCard(Context context, String idNo) {
        boolean valid = checkIdCard(idNo);
        // A null context skips the toast but still returns the result.
        if (!valid && context != null) {
            ToastUtil.showToast(context, "请输入正确的身份证号码");
        }
        return valid;
    }

    private static boolean checkIdCard(String idNo) {
        if (idNo == null) {
            return false;
        }
        // Leading and trailing spaces are allowed; spaces inside fail both patterns.
        idNo = idNo.trim();
        String birth;
        if (ID_CARD_15.matcher(idNo).matches()) {
            // A 15-digit number holds a two-digit year at index 6 to 11, so 19 is put in front of
            // it to form yyyyMMdd.
            birth = "19" + idNo.substring(6, 12);
        } else if (ID_CARD_18.matcher(idNo).matches()) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each digit is multiplied by its weight; e.g. a leading 1 adds 7 to the sum.
                sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // The pattern accepts a lowercase x, which is then compared as X.
            if (Character.toUpperCase(idNo.charAt(17)) != ID_CHECK_CODES[sum % 11]) {
                return false;
            }
            birth = idNo.substring(6, 14);
        } else {
            return false;
        }
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            // Non-lenient parsing rejects impossible values such as month 13 or day 32 instead of
            // rolling them over.
            format.setLenient(false);
            java.util.Date date = format.parse(birth);
            // A birth date later than now also fails.
            return date != null && date.getTime() <= System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }
}
