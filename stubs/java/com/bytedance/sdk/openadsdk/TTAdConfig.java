// Plain stand-in for the Pangle (ByteDance) ad SDK's TTAdConfig: holds the settings the app passes; no ads are served.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String appId;
    private String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * This stub drops the flag, as it does every setting except appId and appName; the real
         * builder keeps the flag.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
