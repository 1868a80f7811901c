/*
 * Routes logging through android.util.Log behind two checks: the ENABLED flag and a level
 * threshold. Because ENABLED is false, each method returns 0 and writes nothing; if it were turned
 * on, a call would log when its level is at least DEFAULT_LEVEL (ERROR), so error would pass while
 * warn, info, debug and the two-argument verbose would still be dropped. Returns are the values
 * Log gives back, or 0 when the call is skipped. log, d, e and i are short aliases that delegate
 * to debug, error and info.
 */
package com.jalvaza.lewan.lib.common.util;

import android.util.Log;

public class LogUtil {
    /**
     * Master switch; with it false the level checks below are never reached.
     */
    public static final boolean ENABLED = false;

    public static final int LEVEL_ERROR = Log.ERROR;
    public static final int LEVEL_WARN = Log.WARN;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final int LEVEL_LOWEST = LEVEL_VERBOSE - 1;
    /**
     * Threshold that a level must reach or exceed for the call to log.
     */
    private static final int DEFAULT_LEVEL = LEVEL_ERROR;

    public static int verbose(String tag, String msg) {
        if (ENABLED && LEVEL_VERBOSE >= DEFAULT_LEVEL) {
            return Log.v(tag, msg);
        }
        return 0;
    }


    public static int verbose(String tag, String msg, Throwable tr) {
        if (ENABLED && LEVEL_ERROR >= DEFAULT_LEVEL) {
            return Log.v(tag, msg, tr);
        }
        return 0;
    }

    public static int error(String tag, String msg) {
        if (ENABLED && LEVEL_ERROR >= DEFAULT_LEVEL) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int warn(String tag, String msg) {
        if (ENABLED && LEVEL_WARN >= DEFAULT_LEVEL) {
            return Log.w(tag, msg);

        }
        return 0;
    }

    public static int info(String tag, String msg) {
        if (ENABLED && LEVEL_INFO >= DEFAULT_LEVEL) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int debug(String tag, String msg) {
        if (ENABLED && LEVEL_DEBUG >= DEFAULT_LEVEL) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    /**
     * Aliases delegate so the enable and level checks live in one place.
     */
    public static int log(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

}
