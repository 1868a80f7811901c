/*
 * Checks the under-age state from an Activity at a given calling location, and release frees the
 * controller.
 */
package com.jalvaza.sdk.manager.contract;

import android.app.Activity;

import com.jalvaza.sdk.enums.CallingLocationEnum;

/**
 * 未成年保护提示
 */
public interface UnderAgeProtectController {
    void release();

    void checkUnderAge(Activity activity, CallingLocationEnum callingLocationEnum);
}
