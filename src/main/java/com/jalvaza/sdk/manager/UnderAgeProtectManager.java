/*
 * Decides whether to show the minor-protection notice dialog at the login page or the payment
 * center, following the underage settings in the SDK's initial info. checkUnderAge picks the show
 * flag for the calling location. showUnderAgeNotice then shows the dialog when that flag is set
 * and either repeats are allowed or this user has never seen it. Each showing bumps a per-user
 * count stored in preferences under a hashed key, which combines the uid with the configured app
 * id, so each app keeps its own count per user.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.UnderAgeProtectNoticeState;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.manager.contract.UnderAgeProtectController;
import com.jalvaza.sdk.mvp.view.login.UnderAgeProtectNoticeDialog;
import com.jalvaza.sdk.utils.HashUtil;
import com.jalvaza.sdk.utils.SpUtil;

//未成年保护
public class UnderAgeProtectManager implements UnderAgeProtectController {
    private static UnderAgeProtectController instance;

    private UnderAgeProtectManager() {
    }

    public static UnderAgeProtectController getInstance() {
        if (instance == null) {
            synchronized (UnderAgeProtectManager.class) {
                if (instance == null) {
                    instance = new UnderAgeProtectManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void release() {
        // Clearing the static field makes the next getInstance call build a fresh instance.
        instance = null;
    }

    @Override
    public void checkUnderAge(Activity activity, CallingLocationEnum callingLocationEnum) {
        if (activity == null) {
            return;
        }
        UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null && userInfo != null) {
            UnderAgeProtectNoticeState underage = initialInfo.getUnderage();
            // Only these two locations are handled; any other location value leaves the method
            // without showing anything.
            if (callingLocationEnum == CallingLocationEnum.LoginPage) {
                if (underage == null) {
                    return;
                }
//                控制弹窗台 按配置走
                showUnderAgeNotice(activity, userInfo, underage.getPopup_desc(), underage.loginPageIsShowUnderAgeProtectNotice(), underage.isRepeatShow());
            } else if (callingLocationEnum == CallingLocationEnum.PaymentCenter) {
                if (underage == null) {
                    return;
                }
//                控制弹窗台 按配置走
                showUnderAgeNotice(activity, userInfo, underage.getPopup_desc(), underage.paymentPageIsShowUnderAgeProtectNotice(), underage.isRepeatShow());
            }
        }
    }

    private void showUnderAgeNotice(Activity activity1, UserInfo userInfo, String content, boolean isShowUnderAgeProtectNoticeByConfig, boolean isRepeatShow) {
        if (userInfo != null && isShowUnderAgeProtectNoticeByConfig) {
            // With isRepeatShow false, a stored count of 0 shows the dialog and writes 1, after
            // which this check fails and the dialog is not shown again. With isRepeatShow true it
            // shows every time and the count keeps rising.
            if (isRepeatShow || getShownCount(activity1, userInfo.getUid()) == 0) {
                int shownCount = getShownCount(activity1.getApplicationContext(), userInfo.getUid()) + 1;
                String k = buildCountKey(activity1.getApplication(), userInfo.getUid());
                SpUtil.put(activity1.getApplicationContext(), k, shownCount);
                UnderAgeProtectNoticeDialog.newInstance(content).show(activity1.getFragmentManager(), "UnderAgeProtectNoticeDialog");
            }
        }
    }

    private int getShownCount(Context context, String str1) {
        return SpUtil.get(context, buildCountKey(context, str1), 0);
    }

    private String buildCountKey(Context context, String str1) {
        LewanConfigBean lewanConfigBean = SdkInitializer.getInstance().getLewanConfig();
        // Without the loaded app config there is no app id to mix in, so null is returned as the
        // key.
        if (lewanConfigBean == null) {
            return null;
        }
        String k = HashUtil.hash(str1 + lewanConfigBean.getAppid() + "UnderAgeProtectNotice");
        return k;
    }
}
