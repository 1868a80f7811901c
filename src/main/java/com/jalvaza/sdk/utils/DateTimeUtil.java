/*
 * Thin wrappers over SimpleDateFormat in the default locale; each call builds a new formatter
 * because instances are not thread-safe.
 */
package com.jalvaza.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化
 */
public class DateTimeUtil {

    /**
     * 用于文件名的时间串，如 20240102_030405
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date);
    }

    /**
     * 把 fromPattern 格式的时间串转为 toPattern 格式；无法解析时原样返回
     */
    public static String convertFormat(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing text, so the input is returned
            // unchanged only when its beginning does not fit fromPattern.
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
