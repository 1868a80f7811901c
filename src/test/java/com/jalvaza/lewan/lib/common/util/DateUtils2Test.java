/*
 * Checks that DateUtils2 reads server timestamps as seconds, formats them in the default time
 * zone, reformats date strings, and decides whether a time falls on today or later.
 */
package com.jalvaza.lewan.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtils2Test {

    private TimeZone before;

    /**
     * The default zone is pinned to Asia/Shanghai (UTC+8) so the expected local times hold on any
     * machine.
     */
    @Before
    public void beijing() {
        before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * The earlier default zone is restored because the zone is JVM-wide and later tests would
     * inherit it.
     */
    @After
    public void restore() {
        TimeZone.setDefault(before);
    }

    @Test
    public void serverTimestampsAreSecondsAndShowInTheDevicesZone() {
        // 2019-03-05 02:20:30 UTC, as the gift and new-server lists receive it
        assertEquals("2019-03-05 10:20", DateUtils2.formatTimestamp(1551752430L, "yyyy-MM-dd HH:mm"));
        // This is the same instant in milliseconds (1551752430 × 1000), and the result includes
        // seconds.
        assertEquals("2019-03-05 10:20:30", DateUtils2.formatDateTime(1551752430000L));
        assertEquals("03月05日", DateUtils2.reformatDateTime("2019-03-05 10:20:30", "MM月dd日"));
    }

    @Test
    public void anOpeningTimeWithoutSecondsIsShownAsSent() {
        // An input without seconds is returned as it was sent, not reformatted to "03-05 10:20".
        assertEquals("2019-03-05 10:20", DateUtils2.reformatDateTime("2019-03-05 10:20", "MM-dd HH:mm"));
    }

    @Test
    public void aTimeCountsAsTodayFromLocalMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertTrue(DateUtils2.isTodayOrLater(midnight.getTimeInMillis()));
        assertTrue(DateUtils2.isTodayOrLater(System.currentTimeMillis()));
        // One second before local midnight belongs to yesterday, so the result is false.
        assertFalse(DateUtils2.isTodayOrLater(midnight.getTimeInMillis() - 1000));
    }
}
