/*
 * Two int mode values, zero and one, as compile-time constants.
 */
package com.jalvaza.lewan.lib.common.constants;

public class ModeConstants {
    /**
     * The constant MODE_ZERO.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
}
