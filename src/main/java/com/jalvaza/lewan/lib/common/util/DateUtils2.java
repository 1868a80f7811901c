/*
 * Formats epoch-millisecond and epoch-second values as strings with fixed or given patterns under
 * Locale.CHINA, and parses "yyyy-MM-dd HH:mm:ss" text back into Dates. parseDateTime returns null
 * on bad text, and reformatDateTime relies on that to hand back its input unchanged. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.jalvaza.lewan.lib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    public static long timeMillis;

    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long
                .valueOf(timeMillis));
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern; the stack trace
     * is only printed.
     */
    private static Date parseDateTime(String timeString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = dateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isTodayOrLater(long serverTime) {
        // Formatting and reparsing truncates serverTime to whole seconds before the comparison.
        Date serverDate = parseDateTime(formatDateTime(serverTime));
        Date localDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String localDateString = dateFormat.format(localDate);
        Date todayMidnight = null;
        try {
            // Formatting today as a date only and parsing it back gives the local midnight that
            // starts today.
            todayMidnight = dateFormat.parse(localDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True when the server time is at or after today's midnight: 08:00 today makes the
        // difference negative (true), and 23:59 yesterday makes it positive (false).
        return (todayMidnight.getTime() - serverDate.getTime()) <= 0 ;
    }


    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Long.valueOf(timeMillis));
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        // 时间戳单位为秒(s)，此处是将时间戳转为毫秒
        Date date = new Date(timestamp * 1000L);
        // The pattern comes from the caller, and an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat targetFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return targetFormat.format(date);
    }

    /**
     * oldDateTime must be in yyyy-MM-dd HH:mm:ss; other text is returned unchanged.
     */
    public static String reformatDateTime(String oldDateTime, String newPattern) {
        Date date = parseDateTime(oldDateTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat(newPattern, Locale.CHINA);
        return date == null ? oldDateTime : dateFormat.format(date);
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Long.valueOf(timeMillis));
    }

}
