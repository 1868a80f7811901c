/*
 * Checks TimeRender.getFormatString with a yyyy-MM-dd input pattern: a date in that layout comes
 * back in the month-day pattern, while a dotted date that doesn't fit it comes back unchanged.
 */
package com.jalvaza.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeRenderTest {

    @Test
    public void aDateNotInTheOldFormatIsReturnedAsGiven() {
        assertEquals("03月05日", TimeRender.getFormatString(TimeRender.FORMAT_DATE_YYYY_MM_DD, "2019-03-05",
                TimeRender.FORMAT_CHINA_DATE_MM_DD));
        assertEquals("2019.03.05", TimeRender.getFormatString(TimeRender.FORMAT_DATE_YYYY_MM_DD, "2019.03.05",
                TimeRender.FORMAT_CHINA_DATE_MM_DD));
    }
}
