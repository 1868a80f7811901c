/*
 * A start-only service. Each qualifying start request triggers one post to the message endpoint.
 * For a reply with code 0, it counts the unread messages, stores that count under a per-user
 * SpUtil key and refreshes the floating-ball red point. When the count is above zero, it posts one
 * notification that opens the game's launcher activity. Rejected intents, finished replies and
 * network errors each end with stopSelf for that request's start id.
 */
package com.jalvaza.sdk.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.ShakeFloatManager;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.utils.SpUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息推送：SettingDialog.setPushEnabled 打开推送后，闹钟每 30 分钟发来 action_push_toggle。
 * 每次收到（extra_toggle 为 true）就取一次当前用户的消息，记下未读数（与 NoticeManager 相同的缓存键），
 * 更新悬浮球红点，有未读消息时发一条通知，点通知回到游戏。
 */
public class MsgPushService extends Service {

    private static final String ACTION_PUSH_TOGGLE = "action_push_toggle";
    private static final String CHANNEL_ID = "lewan_sdk_message";
    /**
     * A fixed id means each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFY_ID = 0x1e3a;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so clients cannot bind; work arrives only through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Drops anything other than the toggle action with extra_toggle set to true, including a
        // null intent.
        if (intent == null || !ACTION_PUSH_TOGGLE.equals(intent.getAction())
                || !intent.getBooleanExtra("extra_toggle", false)) {
            // stopSelf(startId) stops the service only if no newer start request has arrived, so
            // an overlapping request keeps it alive.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The request is asynchronous: onStartCommand returns before the reply arrives, and the
        // callback finishes the work and stops the service.
        HttpClient.getInstance().post(getClass(), SdkConfig.getMessageUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    // Only code 0 counts as a usable reply; other codes store nothing and leave
                    // the red point and notification alone.
                    if (codeBean.getCode() == 0) {
                        List<LeWanMessage> list = JSON.parseArray(codeBean.getData(), LeWanMessage.class);
                        int unread = 0;
                        if (list != null) {
                            for (LeWanMessage message : list) {
                                // An is_read value of 0 counts as unread; e.g. three messages with
                                // is_read 0, 1, 0 give unread = 2.
                                if (message.getIs_read() == 0) {
                                    unread++;
                                }
                            }
                        }
                        String uid = SpUtil.getString(MsgPushService.this, "key_user_uid");
                        // Keyed by the stored uid, so each account keeps its own count.
                        SpUtil.putInt(MsgPushService.this, "key_cache_lewan_size_mesage=" + uid, unread);
                        // Called for every code-0 reply, including when unread is 0.
                        ShakeFloatManager.getInstance().showRedPoint();
                        if (unread > 0) {
                            notifyUnread(unread);
                        }
                    }
                }
                stopSelf(startId);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Keeps the base-class error handling, then ends this request.
                super.onError(call, response, e);
                stopSelf(startId);
            }
        });
        // NOT_STICKY: if the process is killed, the system does not restart the service until the
        // next start request.
        return START_NOT_STICKY;
    }

    private void notifyUnread(int unread) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; creating one whose id already exists does
            // not add a second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("您有" + unread + "条未读消息")
                .setAutoCancel(true);
        // This is null when the package has no launcher activity; the notification is then posted
        // without a tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
