/*
 * Wraps one notification identified by notificationId: the constructors build a NotificationCompat
 * builder on a channel id, and later calls update its progress bar, text or tap intent and post it
 * again. On Android O and above the platform NotificationManager is used and a low-importance
 * channel with that id is created; below O NotificationManagerCompat is used. The managers are
 * only obtained in notifyBuilder, so show or showWithIntent must run before updateProgress,
 * updateContent or cancel.
 */
package com.download.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper extends ContextWrapper {
    private NotificationManagerCompat compatManager;
    private NotificationManager notificationManager;

    /**
     * One builder is shared by every update, so progress, text and intent set earlier stay in
     * later posts.
     */
    private NotificationCompat.Builder builder;

    private int notificationId = 1;
    private String channelId = "";
    private int smallIcon;
    private String title;

    public NotificationHelper(Context base, int smallIcon, String title, String content) {
        this(base, 1, null, smallIcon, title);
    }

    public NotificationHelper(Context base, int notificationId, int smallIcon, String title) {
        this(base, notificationId, null, smallIcon, title);
    }

    public NotificationHelper(Context base, int notificationId, String channelId, int smallIcon, String title) {
        super(base);
        this.notificationId = notificationId;
        // A null channel id falls back to the notification id as text, e.g. id 7 gives the channel
        // "7".
        this.channelId = channelId == null ? ("" + this.notificationId) : channelId;
        this.smallIcon = smallIcon;
        this.title = title;
        initBuilder();
    }

    public NotificationHelper(Context base, int notificationId, int smallIcon, String channelId, Bitmap largeIcon, String title) {
        super(base);
        this.notificationId = notificationId;
        this.channelId = channelId == null ? ("" + this.notificationId) : channelId;
        this.smallIcon = smallIcon;
        this.title = title;
        initBuilderWithIcon(largeIcon);
    }


    public void updateProgress(int currentProgress, int totalProgress) {
        // A missing builder or a total of zero or less skips the update, and the last posted
        // notification stays as it was.
        if (null == builder || totalProgress <= 0) {
            return;
        }
        // The bar shows currentProgress out of totalProgress, e.g. 30 of 120 fills a quarter.
        builder.setProgress(currentProgress, totalProgress, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.build());
        } else {
            compatManager.notify(notificationId, builder.build());
        }
    }


    public void updateContent(String title, String content){
        updateProgress(0, 0);
        builder.setContentTitle(title);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.build());
        } else {
            compatManager.notify(notificationId, builder.build());
        }
    }


    public void show() {
        notifyBuilder(builder);
    }


    public void showWithIntent(Intent intent) {
        // The pending intent is set on the shared builder, so it stays on every later post of this
        // notification.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notifyBuilder(builder.setContentIntent(contentIntent));
    }


    private void notifyBuilder(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationManager();
            notificationManager.notify(notificationId, builder.build());
        } else {
            initCompatManager();
            compatManager.notify(notificationId, builder.build());
        }
    }


    /**
     * Cancels by the id passed in, which need not be this helper's notificationId.
     */
    public void cancel(int notificationId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.cancel(notificationId);
        } else {
            compatManager.cancel(notificationId);
        }
    }


    public NotificationCompat.Builder getBuilder() {
        return builder;
    }


    private void initBuilder() {
        builder = createBuilderWithChannel(getApplicationContext(),
                channelId);
        // 设置小图标
        builder.setSmallIcon(smallIcon);
        // 设置通知标题
        builder.setContentTitle(title);
    }


    private void initBuilderWithIcon(Bitmap largeIcon) {
        builder = createBuilderWithChannel(getApplicationContext(),
                channelId);
        // 设置小图标
        builder.setSmallIcon(smallIcon);
        // 设置通知标题
        builder.setContentTitle(title);
        builder.setLargeIcon(largeIcon);
    }


    private NotificationCompat.Builder createBuilderWithChannel(Context ctx, String channelId) {
        // The compat builder ignores the channel id below Android O and needs it from O on.
        builder = new NotificationCompat.Builder(ctx, channelId);
        return builder;
    }


    private NotificationCompat.Builder createBuilder(Context ctx) {
        builder = new NotificationCompat.Builder(ctx);
        return builder;
    }


    private void initCompatManager(){
        compatManager = NotificationManagerCompat.from(getApplicationContext());
    }


    private void initNotificationManager() {
        // Registering a channel id that already exists does not create a duplicate, so each show
        // can repeat this step.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "channel_name",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
