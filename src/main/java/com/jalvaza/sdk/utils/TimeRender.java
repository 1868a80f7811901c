/*
 * Formats and parses dates with SimpleDateFormat patterns, shifts dates with Calendar, and renders
 * post times as relative Chinese labels such as "刚刚" or "昨天". getDate, getWbPostDate(long,
 * boolean) and getWbPostDateMs store a fresh SimpleDateFormat in the shared static formatBuilder
 * before each use, while the other formatters build local ones. All of them use the default locale
 * and time zone. Second-based inputs are multiplied by 1000 and passed to the millisecond methods,
 * so getWbPostDate(long) and getWbPostDateMs produce the same labels.
 */
package com.jalvaza.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 关于时间处理的相关方法
 * 
 * @File: TimeRender.java
 * @Package com.jalvaza.sdk.utils
 */
public class TimeRender {

    /** 日期格式yyyy年MM月dd日*/
    public static final String FORMAT_CHINA_DATE = "yyyy年MM月dd日";
    /** 日期格式MM月dd日*/
    public static final String FORMAT_CHINA_DATE_MM_DD = "MM月dd日";

    /** 年-月-日 时：分：秒 显示格式 */
    public static final String FORMAT_DATE_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /** 年-月-日 时：分显示格式 */
    public static final String FORMAT_DATE_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    /** 年.月.日格式 */
    public static final String FORMAT_DATE_DOT = "yyyy.MM.dd";
    /** 年-月-日格式 */
    public static final String FORMAT_DATE_YYYY_MM_DD = "yyyy-MM-dd";

    /** 定义一年的毫秒数 微博用*/
    private static long YEAR_MILLS = 365L * 24 * 60 * 60 * 1000;

    /**
     * Reassigned by every method that uses it, so it holds only the pattern most recently set.
     */
    private static SimpleDateFormat formatBuilder;

    private Calendar calendar = Calendar.getInstance();

    /**
     * 获取日期
     */
    public static String getDate(String pattern) {
        formatBuilder = new SimpleDateFormat(pattern);
        return formatBuilder.format(new Date());
    }

    public static String getDate() {
        // hh is the 12-hour clock with no AM/PM marker, and two spaces separate the date from the
        // time.
        return getDate("MM-dd  hh:mm:ss");
    }

    /** 房间名称 */
    public static String getRoomName() {
        // 17 digits down to milliseconds, so two calls within the same millisecond give the same
        // name.
        return getDate("yyyyMMddHHmmssSSS");
    }

    /** 例：2012-4-17 */
    public static String getSimpleDay() {
        // Single-letter M and d drop leading zeros, so the ninth day prints as "9", not "09".
        return getDate("yyyy-M-d");
    }

    /**
     * @param date 秒
     * @return MM-dd HH:mm格式的字符串
     */
    public static String getWbPostDate(long date, boolean isSecond) {
        // Both branches read date as seconds; isSecond selects the relative label when true and a
        // fixed MM-dd HH:mm string when false.
        if (isSecond) {
            return getWbPostDate(date);
        }

        Date d = new Date(date * 1000);
        formatBuilder = new SimpleDateFormat("MM-dd HH:mm");

        return formatBuilder.format(d);
    }

    /**
     * 微博用 获得Date距现在有几年
     * @param dateTO 可被Date(String)解析的时间字符串
     * @return 年数字符串
     */
    public static String getYearFromNow(String dateTO) {
        Date nowtime = new Date();
        // new Date(String) relies on the deprecated Date.parse and throws IllegalArgumentException
        // for text it cannot read.
        Date pasttime = new Date(dateTO);
        // Integer division by 365-day years truncates, so 729 days ago gives "1"; leap days are
        // not counted.
        int iYear = (int) ((nowtime.getTime() - pasttime.getTime()) / (YEAR_MILLS));
        return iYear + "";
    }

    /**
     * 根据指定的时间获取第二天的时间
     * @param date 指定的时间
     * @return 指定时间的第二天时间
     */
    public static Date getNextDate(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        // Adding to DATE rolls over month and year ends.
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    /**
     * 根据输入的日期获取Calendar实例对象
     */
    public static Calendar parseDateToCalendar(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return c;
    }

    /**
     * 采用formatString格式解析日期字符串，返回Date对象
     * @param formatString 格式化字符串
     * @param dateString 日期字符串
     * @return Date 该formatString格式解析后的日期，解析失败返回null
     */
    public static Date getDateByFormatString(String formatString,
            String dateString) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        try {
            // The formatter is lenient by default, so out-of-range fields such as month 13 roll
            // forward instead of failing; other parse failures return null.
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据生日计算年龄（仅按年份相减）
     **/
    @SuppressWarnings("deprecation")
    public static int getAgeFromDate(Date birthday) {
        Date date = new Date();
        // getYear counts years since 1900 for both dates, so the offset cancels; a birthday not
        // yet reached this year still counts as a full year.
        return date.getYear() - birthday.getYear();
    }

    /**
     * 将某一种格式的日期转换为另外一种格式的日期字符串
     * @param formatString_old
     *            被格式化字符串
     * @param dateStr_old
     *            日期字符串
     * @param formatString_new
     *            需要转换后的格式化字符串
     * @return 转换后的日期字符串
     */
    public static String getFormatString(String formatString_old, String dateStr_old,
            String formatString_new) {
        // If the old string fails to parse, it is returned unchanged.
        Date date = getDateByFormatString(formatString_old, dateStr_old);
        return date == null ? dateStr_old : getFormatString(date, formatString_new);
    }

    /**
     * 将日期转换为指定格式的日期字符串
     * @param date 日期
     * @param formatStr 格式字符串
     */
    public static String getFormatString(Date date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     *将日期转换为yyyy-MM-dd HH:mm:ss格式的日期字符串
     * @param date 日期
     */
    public static String getFormatString(Date date) {
        return getFormatString(date, FORMAT_DATE_YYYY_MM_DD_HH_MM_SS);
    }


    /**
     * 获得当前日期的字符串(格式yyyy-MM-dd HH:mm:ss)
     * @return 当前yyyy-MM-dd HH:mm:ss字符串
     */
    public static String getNowString() {
        return getFormatString(new Date());
    }

    /**
     * 根据毫秒时间并将其转换为指定格式的日期字符串
     * @param millis
     *            毫秒
     * @param formatStr
     *            格式
     * @return 字符串
     */
    public static String getFormatString(long millis, String formatStr) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * 根据指定的日期，获得其为星期几
     * @param date
     *            日期
     * @return 星期X
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 根据服务器返回的秒数转换为刚刚，多少分钟前，多少小时前，昨天或MM-dd HH:mm
     * @param passtime 秒单位
     */
    public static String getWbPostDate(long passtime) {
        return getWbPostDateMs(passtime * 1000);
    }

    /**
     * 根据毫秒数转换为刚刚，多少分钟前，多少小时前，昨天或MM-dd HH:mm
     * @param passtime 毫秒单位
     */
    public static String getWbPostDateMs(long passtime) {
        Date now = new Date();
        long lNow = now.getTime(); //当前毫秒数

        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // Midnight at the start of yesterday, local time, is the earliest moment that can still be
        // labelled "昨天".
        c.add(Calendar.DAY_OF_YEAR, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long lYesterday = c.getTimeInMillis(); //昨天凌晨毫秒数

        // now is reused to hold passtime; lNow was saved above, so the current time is not lost.
        now.setTime(passtime); //passtime的毫秒数
        long lPast = now.getTime();

        // Labels by age: a future time shows MM-dd HH:mm, under 300 s gives "刚刚", under an hour
        // gives whole minutes (1500 s gives 25分钟前), and under a day gives whole hours (7300 s
        // gives 2小时前).
        long iSecond = (lNow - lPast) / 1000;
        String sPastDate = "";

        if (iSecond < 0) {
            formatBuilder = new SimpleDateFormat("MM-dd HH:mm");
            sPastDate = formatBuilder.format(now);
        } else if (iSecond < 5 * 60) {
            sPastDate = "刚刚";
        } else if (iSecond < 60 * 60) {
            sPastDate = ((int) (iSecond / 60)) + "分钟前";
        } else if (iSecond < 24 * 60 * 60) {
            sPastDate = ((int) (iSecond / (60 * 60))) + "小时前";
        } else if ((iSecond < 48 * 60 * 60) && (lPast >= lYesterday)) {
            sPastDate = "昨天";
        } else {
            formatBuilder = new SimpleDateFormat("MM-dd HH:mm");
            sPastDate = formatBuilder.format(now);
        }

        return sPastDate;
    }

    public static String getNowDate() {
        Date now = new Date();
        // Gives the same text as getNowString.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(now);
    }
}
