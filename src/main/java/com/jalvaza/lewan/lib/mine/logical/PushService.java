/*
 * Turns decoded push messages into notifications, and notification taps into screen launches,
 * reporting statistics along the way. PushReceiver starts the service with
 * ACTION_SHOW_NEWS_NOTIFICATION; dispatchPush then filters by message type and target audience and
 * obtains an icon. showPushNotification posts a notification whose tap starts this service again
 * with ACTION_SHOW_NOTIFICATION, and that second start opens a game, gift or article screen for
 * the item id. Statistics are sent with code 2 when a notification is posted and code 3 when it is
 * tapped; PushReceiver sends code 1 on arrival.
 */
package com.jalvaza.lewan.lib.mine.logical;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetGiftDetailTask;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.BitmapUtil;
import com.jalvaza.lewan.lib.common.util.ConfigRequester;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.logical.PushReceiver.PushMsg;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.Serializable;
import java.util.Random;

public class PushService extends Service {

    public static final String ACTION_SHOW_NEWS_NOTIFICATION = "action_show_news_notification";
    public static final String ACTION_CLOSE_DETAIL_SHOW_NEWS = "action_close_detail_show_news";
    public static final String ACTION_SHOW_NOTIFICATION = "action_shownotification";
    public static final String EXTRA_PUSH_MSG = "extra_push_msg";
    public static final String EXTRA_FLAG = "extra_flag";
    /**
     * One id per category, 267 to 271, so a new push of the same category replaces the
     * notification still showing for the previous one.
     */
    private static final int NOTIFICATION_ID_GIFT = 252 + 15;
    private static final int NOTIFICATION_ID_NEWS = 252 + 16;
    private static final int NOTIFICATION_ID_IMAGE = 252 + 17;
    private static final int NOTIFICATION_ID_RESERVED = 252 + 18;
    private static final int NOTIFICATION_ID_ACTIVITY = 252 + 19;

    //push 目标用户
    private static final String PUSH_TARGET_ALL = "1";
    private static final String PUSH_TARGET_MATCHED = "2";
    private static final String PUSH_TARGET_UNMATCHED = "3";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("vivi", "onstart command Push service");
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (ACTION_SHOW_NEWS_NOTIFICATION.equals(action)) {//展示一条新闻并统计
                        // The instanceof test also rejects null, so a missing or foreign extra
                        // leaves pushMsg null and nothing is shown.
                        Serializable serializableExtra = intent.getSerializableExtra(EXTRA_PUSH_MSG);
                        PushMsg pushMsg = null;
                        if (serializableExtra != null && serializableExtra instanceof PushMsg) {
                            pushMsg = (PushMsg) serializableExtra;
                        }
                        if (pushMsg != null) {
                            dispatchPush(this, pushMsg);
                        }
                    } else if (ACTION_SHOW_NOTIFICATION.equals(action)) {//页面跳转
                        Serializable serializableExtra = intent.getSerializableExtra(EXTRA_PUSH_MSG);
                        PushMsg pushMsg = null;
                        if (serializableExtra != null && serializableExtra instanceof PushMsg) {
                            pushMsg = (PushMsg) serializableExtra;
                        }
                        // For game pushes item_id goes in extra "id", for the others in
                        // "resource_id"; EXTRA_FLAG 1 marks each launched screen as opened from a
                        // push.
                        String id = pushMsg.item_id;
                        int type = pushMsg.type;
                        switch (type) {
                            case 1:
                                Intent game = new Intent(this, GameDetailActivity.class);
                                game.putExtra("id", id);
                                game.putExtra(EXTRA_FLAG, 1);
                                game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(game);
                                break;
                            case 2:
                                Intent gift = new Intent(this, GiftDetailActivity.class);
                                gift.putExtra("resource_id", id);
                                gift.putExtra(EXTRA_FLAG, 1);
                                gift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(gift);
                                break;
                            case 3:
                            case 4:
                                Intent news = new Intent(this, ArticleWebViewActivity.class);
                                news.putExtra("resource_id", id);
                                news.putExtra(EXTRA_FLAG, 1);
                                news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(news);
                                break;
                        }
                        // The click statistic depends only on a positive type, so a type such as 5
                        // is counted although no screen opens.
                        if (type > 0) {
                            //tongji
                            ConfigRequester.getInstance().sendRequest("" + pushMsg.message_id, 3);
                            LogUtil.e("vivi", "tongji ACTION_CLICK ");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts the notification for a message and reports the shown statistic; the statistic is sent
     * even when showNotification returns early without posting.
     */
    private void showPushNotification(final Context context, int notificationId, final Bitmap img, PushMsg pushMsg) {
        // The tap intent targets this service, not an activity, so the click can be counted before
        // the screen is chosen in onStartCommand.
        Intent notifyIntent = new Intent(context, PushService.class);
        notifyIntent.setAction(ACTION_SHOW_NOTIFICATION);
        notifyIntent.putExtra(EXTRA_PUSH_MSG, pushMsg);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        showNotification(context, notificationId, img, pushMsg.title, pushMsg.description, notifyIntent);

        //上传tongji
        ConfigRequester.getInstance().sendRequest("" + pushMsg.message_id, 2);
        LogUtil.e("vivi", "tongji ACTION_SHOW ");
    }

    /**
     * 弹出新闻通知
     */
    private static void showNotification(Context context, int notificationId, Bitmap img, String title, String subTitle, Intent nitificationIntent) {
        // Without an icon, no notification or broadcast is produced.
        if (img == null) {
            LogUtil.d(PushReceiver.class.getSimpleName(), "showNotification error, null bitmap");
            return;
        }

        //初始化通知
        Resources res = context.getResources();
        int iconWidth = res.getDimensionPixelSize(R.dimen.notification_icon_size);
        // The icon is scaled to a square of notification_icon_size pixels before it goes into the
        // custom layout.
        img = BitmapUtil.scaleBitmap(img, iconWidth, iconWidth);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_push_news);
        contentView.setImageViewBitmap(R.id.ivIcon, img);
        contentView.setTextViewText(R.id.tvTitle, title);
        contentView.setTextViewText(R.id.tvSubTitle, subTitle);

        //初始化启动的intent
        int rand = new Random().nextInt();
        PendingIntent contentPendingIntent = PendingIntent.getService(context, rand, nitificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification(R.drawable.lewan_notification_icon, title, System.currentTimeMillis());
        notification.contentIntent = contentPendingIntent;
        // The notification is removed when tapped and uses the default vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.contentView = contentView;
        NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier.notify(notificationId, notification);

        //广播收到推送新闻
        Intent intent = new Intent("action_receiver_push_news");
        context.sendBroadcast(intent);
    }

    /**
     * 根据type来显示不同icon的通知
     */
    private void dispatchPush(final Context context, final PushMsg pushMsg) {
        switch (pushMsg.type) {
            case 1://游戏
                //根据返回的目标用户，显示通知
                if (!isPushTargeted(pushMsg)) {//如果是不显示，直接跳出
                    return;
                }
                //下载推送图片
                Glide.with(context).asBitmap().load(ServerUrl.rewrite(pushMsg.icon_url)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        onBitmapReady(resource, transition);
                    }

                    public void onBitmapReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showPushNotification(context, NOTIFICATION_ID_IMAGE, resource, pushMsg);
                    }
                });

                break;
            case 2://礼包
                showGiftPush(pushMsg);
                break;
            case 3://新闻
            case 4://活动
                // Type 3 uses id 268 and type 4 uses id 271, so a news push and an activity push
                // can be shown side by side.
                int notificationId = NOTIFICATION_ID_NEWS;
                if (4 == pushMsg.type) {
                    notificationId = NOTIFICATION_ID_ACTIVITY;
                }
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_news_activity);
                Bitmap newsIcon = BitmapUtil.drawableToBitmap(drawable);
                if (newsIcon != null) {
                    showPushNotification(context, notificationId, newsIcon, pushMsg);
                }
                break;
        }
    }


    /**
     * 显示礼包通知
     */
    private void showGiftPush(final PushMsg pushMsg) {
        // Audience "1" shows the gift notification at once; any other value, including null, needs
        // the gift's card status from the server first.
        if (PUSH_TARGET_ALL.equals(pushMsg.push_user)) {
            Drawable drawablenormal = getResources().getDrawable(R.drawable.ico_news_gift);
            Bitmap normalIcon = BitmapUtil.drawableToBitmap(drawablenormal);
            if (normalIcon != null) {
                showPushNotification(this, NOTIFICATION_ID_GIFT, normalIcon, pushMsg);
            }
        } else {
            //如果不是全部推送则需要根据礼包状态判断
            GetGiftDetailTask task = new GetGiftDetailTask();
            task.setListener(new LoadCallback() {
                @Override
                public Handler getHandler() {
                    return null;
                }

                @Override
                public void onExceptionLoad(int actionId, Exception e) {

                }

                @Override
                public void onPreLoad(int actionId) {

                }

                @Override
                public void onSuccessLoad(int actionId, Object obj) {
                    // A failed load, an exception or a null body all end without a notification.
                    if (null != obj) {
                        GiftDetailResponse response = (GiftDetailResponse) obj;
                        GiftListItemInfo data = response.getData();
                        if (data != null) {
                            // Card status "1" counts as a free gift; "0" and any other value leave
                            // isFreeGift false.
                            String card_status = data.getCard_status() + "";
                            boolean isFreeGift = false;
                            if ("0".equals(card_status)) {
                                isFreeGift = false;
                            } else if ("1".equals(card_status)) {
                                isFreeGift = true;
                            }
                            boolean canShow = false;
                            // Audience "2" shows only free gifts and "3" only non-free ones. For
                            // example, push_user "3" with card status 0 shows, "3" with status 1
                            // does not, and any other audience value never shows.
                            if ((PUSH_TARGET_MATCHED.equals(pushMsg.push_user) && isFreeGift) || (PUSH_TARGET_UNMATCHED.equals(pushMsg.push_user) && !isFreeGift)) {
                                canShow = true;
                            }
                            if (canShow) {
                                Drawable drawablenormal = getResources().getDrawable(R.drawable.ico_news_gift);
                                Bitmap normalIcon = BitmapUtil.drawableToBitmap(drawablenormal);
                                if (normalIcon != null) {
                                    showPushNotification(PushService.this, NOTIFICATION_ID_GIFT, normalIcon, pushMsg);
                                }
                            } else {
                                LogUtil.e("vivi", " do not show gift ");
                            }
                        }
                    }
                }

                @Override
                public void onFailLoad(int actionId, int resultCode, String message) {

                }
            });
            // The gift detail is requested with item_id as its id; the decision above runs when
            // the result arrives.
            task.execute(pushMsg.item_id);
        }
    }

    /**
     * A null or empty audience means not targeted, and "1" targets everyone. Otherwise the package
     * name in extra is checked: "2" needs that app installed and "3" needs it absent, so "2" with
     * the app missing returns false.
     */
    private boolean isPushTargeted(PushMsg pushMsg) {
        String push_user = pushMsg.push_user;
        if (!TextUtils.isEmpty(push_user)) {
            if (PUSH_TARGET_ALL.equals(push_user)) {
                return true;
            }
            boolean installed = AppUtils.isAppInstalled(this, pushMsg.extra);
            if (PUSH_TARGET_MATCHED.equals(push_user) && installed) {
                return true;
            } else if (PUSH_TARGET_UNMATCHED.equals(push_user) && !installed) {
                return true;
            }
        }
        return false;
    }
}
