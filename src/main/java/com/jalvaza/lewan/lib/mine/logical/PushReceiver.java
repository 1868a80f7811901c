/*
 * Receives push SDK broadcasts and routes them. Action 10001 carries a JSON payload that is
 * decoded into a PushMsg and handed to PushService for display, and action 10002 reports the
 * client id and triggers tagging of this client. Independently of the extras, an intent whose
 * action is PushService.ACTION_CLOSE_DETAIL_SHOW_NEWS opens the user news screen for a logged-in
 * user. PushMsg is the shared message shape that PushService reads back from intent extras.
 */
package com.jalvaza.lewan.lib.mine.logical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.util.ConfigRequester;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.mine.ui.UserNewsActivity;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.io.Serializable;

public class PushReceiver extends BroadcastReceiver {
    public static StringBuilder logBuilder = new StringBuilder();

    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bunlde = intent.getExtras();
        if (bunlde != null) {
            PushMsg msg;
            LogUtil.e("vivi", "onReceive() action= 111 " + bunlde.getInt("action"));
            // The push action code arrives in the extras under "action"; codes other than 10001
            // and 10002 are ignored.
            switch (bunlde.getInt("action")) {
                case 10001: //消息数据
                    byte[] payload = bunlde.getByteArray("payload");
                    if (payload != null) {
                        // Bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            msg = gson.fromJson(data, PushMsg.class);
                            if (msg != null) {
                                //通知PushService中执行
                                Intent notify = new Intent(context, PushService.class);
                                notify.setAction(PushService.ACTION_SHOW_NEWS_NOTIFICATION);
                                notify.putExtra(PushService.EXTRA_PUSH_MSG, msg);
                                // Display work is delegated to PushService, which decides whether
                                // and how to notify; the arrival statistic (code 1) is sent here
                                // regardless of that decision.
                                context.startService(notify);
                                //tongji
                                ConfigRequester.getInstance().sendRequest("" + msg.message_id, 1);
                                LogUtil.e("vivi", "tongji ACTION_ARRIVE ");
                            }
                        }
                        LogUtil.e("vivi", "receiver payload : " + data);
                    }
                    break;
                case 10002: //clientid
                    String cid = bunlde.getString("clientid");

                    Tag tag = new Tag();
                    // Each client-id report sets one fixed version tag on the push SDK.
                    tag.setName("version=2.5.5");
                    Tag[] tags = new Tag[]{tag};
                    PushManager.getInstance().setTag(context, tags);
                    break;

                default:
                    break;
            }

        }

        if (PushService.ACTION_CLOSE_DETAIL_SHOW_NEWS.equals(intent.getAction())) {
            if (AccountManager.getInstance().isLogin()) {
                Intent newsIntent = new Intent(BSApplication.mContext, UserNewsActivity.class);
                // The new-task flag is needed because the activity is started from the application
                // context rather than from an activity.
                newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BSApplication.mContext.startActivity(newsIntent);
            }
        }
    }

    /**
     * Serializable so a PushMsg can travel as an intent extra to PushService and, inside the
     * notification's PendingIntent, back to it.
     */
    public static class PushMsg implements Serializable {
        public int type;// 1 游戏 ,2 礼包 ,3 新闻 ,4 活动
        public String item_id;
        public String icon_url;
        public String title;
        public String description;
        public String extra;
        public long message_id;
        public String push_user;//推送目标用户 1 所有用户 2 只推送已安装该应用的用户 3 只推送未安装该应用的用户

        @Override
        public String toString() {
            return "PushMsg{" +
                    "type=" + type +
                    ", id='" + item_id + '\'' +
                    ", extra='" + extra + '\'' +
                    ", push_user='" + push_user + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
