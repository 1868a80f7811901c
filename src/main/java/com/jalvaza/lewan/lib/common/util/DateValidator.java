package com.jalvaza.lewan.lib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateValidator {
    /**
     *  Parse a String as a strict (non-lenient) yyyy-MM-dd date,
     *  e.g. accepts 2004-02-29, rejects 2004-02-30.
     *
     *  @return The strictly parsed Calendar, or null if parsing fails
     */
    public static Calendar parseStrictDate(String aDateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        try {
            // Non-lenient parsing makes out-of-range fields throw instead of rolling over.
            dateFormat.setLenient(false);
            // parse needs only a matching prefix, so trailing text after the date is accepted.
            dateFormat.parse(aDateStr);
            // After a successful parse, the formatter's calendar holds the parsed date.
            calendar = dateFormat.getCalendar();
        } catch (ParseException e) {
            calendar = null;
        }
        return calendar;
    }
}
