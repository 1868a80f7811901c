// Stand-in for Meituan Walle's WalleChannelReader (not served by any registry): reads the channel written into the
// APK's signing block. APKs built here carry no Walle channel, so the given default is returned.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
