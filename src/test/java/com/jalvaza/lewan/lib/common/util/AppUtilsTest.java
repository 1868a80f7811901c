/*
 * Checks how AppUtils renders byte counts, given as strings or longs, as the megabyte or gigabyte
 * labels shown on game lists and downloads.
 */
package com.jalvaza.lewan.lib.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void downloadSizesShowInMegabytesBelowOneGigabyte() {
        // the sizes shown on the game lists and downloads, from bytes
        assertEquals("0M", AppUtils.formatSizeM(""));
        // 524288000 is 500 × 1024 × 1024, so formatSizeM shows whole megabytes with no decimal.
        // 1610612736 is 1.5 × 1024³ and switches to "G" with a space.
        assertEquals("500M", AppUtils.formatSizeM("524288000"));
        assertEquals("1.5 G", AppUtils.formatSizeM("1610612736"));
        assertEquals("500.0 MB", AppUtils.formatSizeMb("524288000"));
        assertEquals("1.5 GB", AppUtils.formatSizeMb("1610612736"));
        assertEquals("0.5 MB", AppUtils.formatBytes(524288));
        assertEquals("2.0 GB", AppUtils.formatBytes(2147483648L));
    }
}
