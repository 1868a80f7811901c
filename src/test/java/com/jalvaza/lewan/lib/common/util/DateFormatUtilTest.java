/*
 * Checks that formatDate rewrites text that parses with the input pattern into the output pattern.
 */
package com.jalvaza.lewan.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateFormatUtilTest {

    @Test
    public void aRechargeTimeShowsItsDayAndOtherTextStaysAsItIs() {
        assertEquals("2019-03-05", DateFormatUtil.formatDate("2019-03-05 10:20:30", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Text that does not parse with the input pattern comes back unchanged, and so does empty
        // input; null input gives null.
        assertEquals("2019/03/05", DateFormatUtil.formatDate("2019/03/05", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertEquals("", DateFormatUtil.formatDate("", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertNull(DateFormatUtil.formatDate(null, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }
}
