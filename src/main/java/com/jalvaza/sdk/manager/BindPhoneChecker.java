/*
 * Decides whether to show the bind-phone dialog for the logged-in user and reports back through
 * the listener on every path, shown or not. The time of the last prompt is kept in shared
 * preferences under an MD5 key built from uid and appid. The first prompt is always shown; later
 * ones need the server flag and at least 24 hours since the previous one.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.service.IBindPhoneChecker;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.utils.Md5Utils;
import com.jalvaza.sdk.utils.SpUtil;

public class BindPhoneChecker implements IBindPhoneChecker {

    private BindPhoneChecker() {
    }

    private static class InstanceHolder {
        private static IBindPhoneChecker instance = new BindPhoneChecker();
    }

    public static IBindPhoneChecker getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void checkBindPhone(Activity activity, final BindPhoneDialog.OnBindSuccessListener listener) {
        final UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        // With no initial info, no user or a phone already bound, the dialog is skipped and the
        // listener is called at once, possibly with a null user.
        if (null == initialInfo || null == userInfo || userInfo.isBindPhone()) {
            if (null != listener) {
                listener.onBindSuccess(userInfo);
            }
            return;
        }

        boolean shouldCheckBindPhone = initialInfo.isReportShowBindPhonePage();
        long lastPromptTime = getLastPromptTime(activity, userInfo.getUid());
        boolean hasFirstPrompt = lastPromptTime != 0;
        // A stored time of 0 means never prompted, so the dialog shows. Otherwise it shows only if
        // the server flag is on and a day has passed, e.g. a prompt 10 hours ago is skipped.
        if (hasFirstPrompt && (!shouldCheckBindPhone || lastPromptTime == 0 || !shouldPromptAgain(activity, userInfo.getUid()))) {
            if (null != listener) {
                listener.onBindSuccess(userInfo);
            }
            return;
        }

        // The time is recorded before showing, so a dismissed dialog still counts as a prompt.
        SpUtil.put(activity, buildPromptKey(activity, userInfo.getUid()), System.currentTimeMillis());
        BindPhoneDialog dialog = BindPhoneDialog.newInstance(userInfo,3);
        dialog.setOnBindSuccessListener(new BindPhoneDialog.OnBindSuccessListener() {
            @Override
            public void onBindSuccess(UserInfo u) {
                if (null != listener) {
                    // Reports the user captured before the dialog, not the u the dialog passes.
                    listener.onBindSuccess(userInfo);
                }
            }
        });
        dialog.show(activity.getFragmentManager(), "BindPhoneDialog");
    }

    private long getLastPromptTime(Context context, String uid) {
        return SpUtil.get(context, buildPromptKey(context, uid), 0L);
    }

    private boolean shouldPromptAgain(Context context, String uid) {
        long lastPromptTime = getLastPromptTime(context, uid);
        long millis = System.currentTimeMillis() - lastPromptTime;
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, i.e. one day.
        return millis >= 1000L * 60 * 60 * 24;
    }

    /**
     * Returns null when the config is not loaded yet; otherwise the MD5 of uid, appid and
     * "bindPhone" joined together, so each user in each app has its own prompt time.
     */
    private String buildPromptKey(Context context, String uid) {
        LewanConfigBean lewanConfig = SdkInitializer.getInstance().getLewanConfig();
        if (null != lewanConfig) {
            String promptKey = Md5Utils.md5(
                    "" + uid
                            + lewanConfig.getAppid()
                            + "bindPhone"
            );
            return promptKey;
        }
        return null;
    }

    @Override
    public void release() {

    }
}
