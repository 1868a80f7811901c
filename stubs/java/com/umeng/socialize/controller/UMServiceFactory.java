// Plain stand-in for the Umeng share SDK's service factory (com.umeng.socialize.controller.UMServiceFactory): the
// share service has no SSO handlers registered, so getSsoHandler answers null.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }

    public static class UMSocialService {
        private final SocializeConfig config = new SocializeConfig();

        public SocializeConfig getConfig() {
            return config;
        }
    }

    public static class SocializeConfig {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
