// Plain stand-in for the Umeng share SDK's SSO handler (com.umeng.socialize.sso.UMSsoHandler): no third-party sign-in
// runs here, so there is never an authorisation to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
