// Stand-in for Meituan Walle's WalleChannelReader (not served by any registry) under the shortened name
// com.meituan.android.walle.h: reads the channel written into the APK's signing block. APKs built here carry no
// Walle channel, so the given default is returned.
package com.meituan.android.walle;

import android.content.Context;

public final class h {

    private h() {
    }

    /** getChannel(context, defaultChannel) */
    public static String a(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
