/*
 * Contract for real-name checks. A callback is stored and read back, checks run for a calling
 * location or on a one-hour schedule, a pending check can be cancelled, and release tears
 * everything down.
 */
package com.jalvaza.sdk.manager.api;

import android.app.Activity;

import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;

/**
 * 实名认证检查
 */
public interface IRealNameManager {
    void release();

    void setCallback(IRealNameAuthenticationCallback callback);

    IRealNameAuthenticationCallback getCallback();

    void checkOnCallingLocation(Activity activity, CallingLocationEnum callingLocationEnum);

    void scheduleOneHourCheck(Activity activity);

    void cancelPendingCheck();
}
