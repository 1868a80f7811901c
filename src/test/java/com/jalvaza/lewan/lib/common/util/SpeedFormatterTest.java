/*
 * Checks that SpeedFormatter keeps a unit up to 1024 and moves to the next unit above it, with one
 * decimal.
 */
package com.jalvaza.lewan.lib.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedFormatterTest {

    @Test
    public void downloadSpeedsSwitchUnitAbove1024() {
        assertEquals("512.0B/s", SpeedFormatter.formatSpeed(512));
        // 1024 itself stays in B/s, and 1536 = 1.5 × 1024 gives 1.5KB/s. formatSpeedKb starts from
        // KB, so 2048 gives 2.0MB/s.
        assertEquals("1024.0B/s", SpeedFormatter.formatSpeed(1024));
        assertEquals("1.5KB/s", SpeedFormatter.formatSpeed(1536));
        assertEquals("2.5MB/s", SpeedFormatter.formatSpeed(2.5 * 1024 * 1024));
        assertEquals("1024.0KB/s", SpeedFormatter.formatSpeedKb(1024));
        assertEquals("2.0MB/s", SpeedFormatter.formatSpeedKb(2048));

    }
}
