/*
 * Rewrites a date string from one pattern to another and returns the input unchanged when it is
 * empty or cannot be parsed.
 */
package com.jalvaza.lewan.lib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串的格式转换。
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * 把 fromPattern 格式的日期改写成 toPattern 格式，如 "2019-03-05 10:20:30" -> "2019-03-05"。
     * 为空或解析不了时原样返回。
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null || date.length() == 0) {
            return date;
        }
        try {
            // New formatters are made on each call because SimpleDateFormat is not thread safe.
            // The fixed locale keeps digits and month names the same on every device.
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
