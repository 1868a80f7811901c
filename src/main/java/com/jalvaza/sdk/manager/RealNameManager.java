/*
 * Drives real-name verification prompts for the logged-in user. checkOnCallingLocation (login page
 * or payment center) and the one-hour timer started by scheduleOneHourCheck both read the server's
 * RealnameAuthenticationState and pass into showAuthIfNeeded. That method either shows
 * UserAuthenticationDialog and records a per-user show count through SpUtil, or hands over to
 * UnderAgeProtectManager's under-age check. The Handler is created lazily on the first call, holds
 * that activity only weakly, and delivers on the thread that created it. release cancels the timer
 * and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.RealnameAuthenticationState;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.manager.api.IRealNameManager;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.utils.Md5Utils;
import com.jalvaza.sdk.utils.SpUtil;

import java.lang.ref.WeakReference;

/**
 * 说明：实名认证
 */
public class RealNameManager implements IRealNameManager {

    /**
     * The Handler's what code for the single delayed one-hour check; also used to cancel it.
     */
    private static final int MSG_ONE_HOUR_CHECK = 0;

    /**
     * Created lazily by getInstance; release sets it back to null.
     */
    private static IRealNameManager instance;
    /**
     * Built once with the first caller's activity and then kept. Later calls with another activity
     * reuse it, so the timer's weak reference still points to the first activity.
     */
    private CountdownHandler handler;
    /**
     * Set true when the one-hour message is handled, and it makes scheduleOneHourCheck return at
     * once. Only cancelPendingCheck (when a handler exists) and release reset it, so after one
     * firing no new timer starts until then.
     */
    private boolean checkPending = false;
    private IRealNameAuthenticationCallback callback;

    private RealNameManager() {
    }

    public static IRealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels first, while handler still exists, because cancelPendingCheck does nothing once
     * handler is null.
     */
    @Override
    public void release() {
        cancelPendingCheck();
        handler = null;
        instance = null;
        checkPending = false;
        callback = null;
    }

    @Override
    public void setCallback(IRealNameAuthenticationCallback callback) {
        this.callback = callback;
    }

    @Override
    public IRealNameAuthenticationCallback getCallback() {
        return callback;
    }

    /**
     * Only LoginPage and PaymentCenter are handled. Any other location, a missing user or initial
     * info, or a null state does nothing, and then the under-age check is not reached either. desc
     * is null here, unlike the timer path, which passes the server's one-hour text.
     */
    @Override
    public void checkOnCallingLocation(Activity activity, CallingLocationEnum callingLocationEnum) {
        if (handler == null) {
            handler = new CountdownHandler(activity);
        }
        UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null && userInfo != null) {
            RealnameAuthenticationState authenticationState = initialInfo.getRealname_authentication();
            if (callingLocationEnum == CallingLocationEnum.LoginPage) {
                if (authenticationState != null) {
                    boolean showRealNameNotCheck = authenticationState.loginPageIsShowRealnameAuthentication();
                    boolean isRepeatShow = authenticationState.isRepeatShow();
                    boolean isForceShow = authenticationState.loginPageIsForceRealnameAuthentication();
                    showAuthIfNeeded(activity, userInfo, null, showRealNameNotCheck, isRepeatShow, isForceShow, callingLocationEnum);
                }
            } else if (callingLocationEnum == CallingLocationEnum.PaymentCenter) {
                if (authenticationState != null) {
                    boolean showRealNameNotCheck = authenticationState.paymentPageIsShowRealnameAuthentication();
                    boolean isRepeatShow = authenticationState.isRepeatShow();
                    boolean isForceShow = authenticationState.paymentPageIsForceRealnameAuthentication();
                    showAuthIfNeeded(activity, userInfo, null, showRealNameNotCheck, isRepeatShow, isForceShow, callingLocationEnum);
                }
            }
        }
    }

    /**
     * Schedules only when the one-hour flag is on, the user is unverified, and repeat showing is
     * allowed or the count is still 0. removeMessages comes first, so repeated calls restart the
     * hour instead of queueing duplicates.
     */
    @Override
    public void scheduleOneHourCheck(Activity activity) {
        if (handler == null) {
            handler = new CountdownHandler(activity);
        }
        UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null && userInfo != null) {
            if (checkPending) {
                return;
            }

            RealnameAuthenticationState authenticationState = initialInfo.getRealname_authentication();
            if (authenticationState != null) {
                boolean isRequireRealNameWhenOneHours = authenticationState.oneHoursIsShowRealnameAuthentication();
                boolean isRepeatShow = authenticationState.isRepeatShow();
                boolean isNotAuthentication = !userInfo.isAuthentication();
                if (isRequireRealNameWhenOneHours && isNotAuthentication) {
                    // Reduces to isRepeatShow || count == 0.
                    if (isRepeatShow || !isRepeatShow && getShowCount(activity.getApplicationContext(), userInfo.getUid()) == 0) {
                        handler.removeMessages(MSG_ONE_HOUR_CHECK);
                        // 60 * 1000 * 60 = 3,600,000 ms, one hour.
                        handler.sendEmptyMessageDelayed(MSG_ONE_HOUR_CHECK, 60 * 1000 * 60);
                    }
                }
            }
        }
    }

    /**
     * 未实名且需要显示时，若允许重复显示或尚未显示过，则记录显示次数并弹出实名认证对话框，
     * 否则进入后续检查
     *
     * @param desc                对话框说明文字
     * @param isShow              是否需要显示实名
     * @param isRepeat            是否允许重复显示
     * @param isForce             是否强制实名
     * @param callingLocationEnum 当前调用位置
     */
    private void showAuthIfNeeded(Activity activity, UserInfo userInfo, String desc, boolean isShow,
                                  boolean isRepeat, boolean isForce, CallingLocationEnum callingLocationEnum) {
        // With isRepeat false, the first showing stores count 1, so the next call finds 1 and goes
        // to the under-age check instead. Showing the dialog from login or payment also removes
        // any pending one-hour message. Verified users, users with the show flag off, and a null
        // user all go straight to the under-age check.
        if (userInfo != null) {
            if (!userInfo.isAuthentication() && isShow) {
                if (isRepeat || (!isRepeat && getShowCount(activity, userInfo.getUid()) == 0)) {
                    int count = getShowCount(activity.getApplicationContext(), userInfo.getUid()) + 1;
                    String key = buildCountKey(activity.getApplication(), userInfo.getUid());
                    SpUtil.putInt(activity.getApplicationContext(), key, count);
                    handler.removeMessages(MSG_ONE_HOUR_CHECK);
                    UserAuthenticationDialog.newInstance(userInfo, desc, isForce, callingLocationEnum)
                            .show(activity.getFragmentManager(), "UserAuthenticationDialog");
                } else {
                    openAuthCenter(activity, callingLocationEnum);
                }
            } else {
                openAuthCenter(activity, callingLocationEnum);
            }
        } else {
            openAuthCenter(activity, callingLocationEnum);
        }
    }

    /**
     * A null activity skips the under-age check entirely.
     */
    private void openAuthCenter(Activity activity, CallingLocationEnum callingLocationEnum) {
        if (activity != null) {
            UnderAgeProtectManager.getInstance().checkUnderAge(activity, callingLocationEnum);
        }
    }

    /**
     * 获取显示次数
     *
     * @param context
     * @param uid     当前登录用户id
     * @return 显示次数
     */
    private int getShowCount(Context context, String uid) {
        // A missing key reads as 0, meaning the dialog was never shown for this user and app.
        return SpUtil.getInt(context, buildCountKey(context, uid), 0);
    }

    /**
     * The key is the MD5 of uid + appid + a fixed suffix, so counts are kept separately per user
     * and per app; the context is not used. Returns null when the config is not loaded.
     */
    private String buildCountKey(Context context, String uid) {
        LewanConfigBean lewanConfig = SdkInitializer.getInstance().getLewanConfig();
        if (lewanConfig != null) {
            return Md5Utils.md5(uid + lewanConfig.getAppid() + "RealNameAuthentication");
        }
        return null;
    }

    /**
     * When handler is null, checkPending is left unchanged.
     */
    @Override
    public void cancelPendingCheck() {
        if (handler != null) {
            handler.removeMessages(MSG_ONE_HOUR_CHECK);
            checkPending = false;
        }
    }

    /**
     * Non-static so it can set checkPending and call showAuthIfNeeded. The weak reference keeps
     * the hour-long delayed message from holding the activity alive.
     */
    private class CountdownHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public CountdownHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ONE_HOUR_CHECK) {
                Activity activity = getActivity();
                // If the activity is gone, the check is dropped without setting checkPending, so a
                // later scheduleOneHourCheck can start a new timer.
                if (activity == null) {
                    return;
                }
                UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
                InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
                if (initialInfo != null && userInfo != null) {
                    RealnameAuthenticationState authenticationState = initialInfo.getRealname_authentication();
                    if (authenticationState != null) {
                        // Set before the dialog decision, so it stays true even when
                        // showAuthIfNeeded goes to the under-age check instead of a dialog.
                        checkPending = true;
                        boolean showRealNameNotCheck = authenticationState.oneHoursIsShowRealnameAuthentication();
                        boolean isRepeatShow = authenticationState.isRepeatShow();
                        boolean isForceShow = authenticationState.oneHoursPageIsForceRealnameAuthentication();
                        showAuthIfNeeded(activity, userInfo, authenticationState.getLogin_onehour_desc(),
                                showRealNameNotCheck, isRepeatShow, isForceShow, CallingLocationEnum.CountDownOneHours);
                    }
                }
            }
        }
    }
}
