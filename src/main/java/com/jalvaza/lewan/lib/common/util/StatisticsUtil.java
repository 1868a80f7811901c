/*
 * Decides from the stored time of the last active-user report whether this launch should be marked
 * as an active user in the sendRecord preferences.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;

/**
 * 活跃统计：当天还没上报过活跃时记下本次为活跃用户；aliveTimes 记本次运行中用户操作的次数。
 */
public final class StatisticsUtil {

    private StatisticsUtil() {
    }

    public static int aliveTimes = 0;

    public static void reportActiveUser(Context context, String from) {
        long sendTime = (Long) SharedPrefsUtil.getValue(context, PreferenceKeys.sendRecord,
                PreferenceKeys.sendActiveUserTime, -1L);
        // The default -1 means no report time was ever stored. That case, or a stored time that
        // DateUtils2.isTodayOrLater rejects, writes isActiveUser = true; otherwise nothing is
        // written.
        if (sendTime == -1 || !DateUtils2.isTodayOrLater(sendTime)) {
            SharedPrefsUtil.putValue(context, PreferenceKeys.sendRecord, PreferenceKeys.isActiveUser, true);
        }
    }
}
