/*
 * A full-screen settings dialog with one push toggle. The toggle's state is stored in preferences
 * and drives a repeating alarm that starts MsgPushService. setPushEnabled is static and takes any
 * context; the dialog's listener calls it after saving the choice.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.service.MsgPushService;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 描述：设置对话框
 */
public class SettingDialog extends BaseDialogNewView {
    /**
     * Read for the initial check state and written on every change; a missing value counts as
     * enabled.
     */
    private static final String KEY_PUSH_ENABLED = "key_push_enabled";

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil
                .getResId(mActivity, "layout", "jalvaza_lewan_sdk_dialog_setting"), null);

        initViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity)
                .setFullScreen(true)
                .setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_white"));
    }

    private void initViews(View rootView) {
        CheckBox pushView = (CheckBox) findView(rootView, "cb_push_setting");
        // Sets the check before attaching the listener, so this initial value triggers no write
        // and no alarm change.
        pushView.setChecked(SpUtil.getBoolean(mActivity, KEY_PUSH_ENABLED, true));
        pushView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice first, then schedules or cancels the alarm to match.
                SpUtil.put(mActivity, KEY_PUSH_ENABLED, isChecked);
                setPushEnabled(mActivity, isChecked);
            }
        });
    }



    /**
     * Scheduling and cancelling build the same PendingIntent (same service, action and request
     * code 0), so cancel matches the one scheduled earlier. FLAG_UPDATE_CURRENT replaces the extra
     * on an existing PendingIntent with the new value.
     */
    public static void setPushEnabled(Context context, boolean enabled) {
        Intent intent = new Intent(context, MsgPushService.class);
        intent.setAction("action_push_toggle");
        intent.putExtra("extra_toggle", enabled);

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 30 * 60 * 1000 = 1,800,000 ms, one run every 30 minutes.
        long interval = 30 * 60 * 1000;
        // The first trigger is now, on the elapsed-realtime clock, which keeps counting during
        // sleep; the WAKEUP type wakes the device to deliver it.
        long triggerAtTime = SystemClock.elapsedRealtime();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (enabled) {
            alarmManager
                    .setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval,
                            pendingIntent);
        } else {
            // Turning push off only cancels the alarm; the service is not started here with
            // extra_toggle set to false.
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View v) {
        return null;
    }
}
