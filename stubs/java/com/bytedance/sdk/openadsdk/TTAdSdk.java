// Plain stand-in for the Pangle (ByteDance) ad SDK entry point: init only records the config; no ads are served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
