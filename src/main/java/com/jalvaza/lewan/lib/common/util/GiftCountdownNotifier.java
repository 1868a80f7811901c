/*
 * Schedules a one-shot reminder for each booked gift on a single shared Timer and keeps the
 * pending task in a map keyed by gift id. When a task fires, it posts a notification that opens
 * GiftDetailActivity with the gift, sets the gift's status to 0, drops its own map entry through
 * cancelCountDown and broadcasts "gift_status_change". cancelCountDown removes a pending task and
 * sets the status to 3. Both methods are synchronized on the class, so callers and the timer
 * thread never change the map at the same time.
 */
package com.jalvaza.lewan.lib.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GiftCountdownNotifier {
    private static final String TAG = GiftCountdownNotifier.class.getSimpleName();

    /**
     * Holds at most one pending task per gift id, because starting again for the same id cancels
     * the earlier task.
     */
    private static HashMap<String, TimerTask> countDownTasks = new HashMap<String, TimerTask>();
    /**
     * One background thread runs every task in turn, so a slow task delays the reminders after it.
     */
    private static Timer timer = new Timer();

    /**
     * 开始倒计时
     *
     * @param context
     * @param giftListItemInfo
     */
    public static synchronized void startCountDown(final Context context, final GiftListItemInfo giftListItemInfo) {
        LogUtil.log(TAG, "startCountDown()");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil.log(TAG, "Notification");

                //声明notificationManager
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                //新建状态栏通知
                Notification notification = new Notification();
                //设置通知在状态栏显示的图标
                notification.icon = R.drawable.launcher_icon;
                //通知时在状态栏显示的内容
                notification.tickerText = context.getResources().getString(R.string.gift_booked_gift_can_receive);
                //通知的时间
                notification.when = System.currentTimeMillis();
                //通知类型
                notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除的通知
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_booked_gift);
                //更新礼包状态
                giftListItemInfo.setCard_status(0);
                Intent intent = new Intent(context, GiftDetailActivity.class);
                intent.putExtra("extras_gift", giftListItemInfo);
                // The request code is taken from the gift id, so each gift keeps its own
                // PendingIntent carrying that gift's extras.
                notification.contentIntent = PendingIntent.getActivity(context, giftListItemInfo.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.contentView = notification.contentView;
                //显示通知
                notificationManager.notify(giftListItemInfo.getId().hashCode(), notification);

                // This removes the task's map entry but also sets the status to 3, which is why
                // the status is set back to 0 right after.
                cancelCountDown(context, giftListItemInfo);
                //更新礼包状态
                giftListItemInfo.setCard_status(0);
                //通知礼包中心刷新
                context.sendBroadcast(new Intent("gift_status_change"));
                cancel();
            }
        };
        // The start timestamp is treated as seconds, and the task fires 300 s (five minutes)
        // earlier: a start of 1000000 fires at 999700000 ms. A time already in the past runs the
        // task at once.
        timer.schedule(task, new Date((giftListItemInfo.getStart_timestamp() - 300L) * 1000L));
        // The earlier task for the same gift is cancelled only after the new one is scheduled, so
        // only the newest reminder fires.
        TimerTask old = countDownTasks.put(giftListItemInfo.getId(), task);
        if (old != null) {
            old.cancel();
        }
    }

    /**
     * 停止倒计时
     *
     * @param context
     * @param giftListItemInfo
     */
    public static synchronized void cancelCountDown(Context context, GiftListItemInfo giftListItemInfo) {
        // Does nothing when no task is pending for this id, and in that case the status is left
        // unchanged.
        if (countDownTasks.containsKey(giftListItemInfo.getId())) {
            //更新礼包状态
            giftListItemInfo.setCard_status(3);
            countDownTasks.get(giftListItemInfo.getId()).cancel();
            countDownTasks.remove(giftListItemInfo.getId());
        }
    }
}
