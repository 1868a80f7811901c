/*
 * Holds int result codes and two boolean flags. CODE_0_ALT and CODE_1_ALT repeat the values of
 * CODE_0 and CODE_1, so they compare equal. DEBUG_ENABLED and TEST_MODE are not final: both start
 * false, any code may set them at run time, and reads see the current value rather than an inlined
 * one.
 */
package com.jalvaza.lewan.lib.common.constants;

public class ResultCodes {

    /**
     * The constant CODE_0.
     */
    public static final int CODE_0 = 0;
    /**
     * The constant CODE_1.
     */
    public static final int CODE_1 = 1;

    public static final int CODE_1004 = 1004;

    public static final int CODE_2 = 2;
    public static final int CODE_4 = 4;
    /**
     * The constant CODE_8.
     */
    public static final int CODE_8 = 8;

    public static final int CODE_1002 = 1002;

    public static final int CODE_NEG1 = -1;
    public static final int CODE_7 = 7;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1003 = 1003;
    public static final int CODE_16 = 16;
    /**
     * The constant CODE_10.
     */
    public static final int CODE_10 = 10;
    public static final int CODE_0_ALT = 0;
    public static final int CODE_1_ALT = 1;
    /**
     * The constant DEBUG_ENABLED.
     */
    public static boolean DEBUG_ENABLED = false;
    /**
     * The constant TEST_MODE.
     */
    public static boolean TEST_MODE = false;
}
