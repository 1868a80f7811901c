/*
 * Started service that shows a notification of pushed game data. onStartCommand acts only when the
 * intent carries EXTRA_FROM_PUSH set to true; it then reads a saved push time from shared
 * preferences and, unless that time falls on today, starts a GetCategoryItemTask with this service
 * as its callback. When that task succeeds, the returned game list goes into an intent for
 * SudokuFragmentActivity, and a notification is shown that opens it.
 */
package com.jalvaza.lewan.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetCategoryItemTask;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.SudokuFragmentActivity;

import java.util.ArrayList;

public class PushLewanDataService extends Service implements LoadCallback {

	public static final String TAG = PushLewanDataService.class.getName();
	public static final String EXTRA_FROM_PUSH = "extra_from_push";
	public static final int NOTIFICATION_ID = 213;
	/**
	 * Kept so onSuccessLoad can ignore callbacks from any task other than the latest request.
	 */
	private GetCategoryItemTask dataRequest;
	
	/**
	 * Unused service binding
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 入口函数
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log(TAG, "onStartCommand");
		if (null != intent && intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
			loadPushData();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 消息推送数据 
	 */
	private void loadPushData() {
		LogUtil.log(TAG, "loadPropelData()");
		// No request is made when the stored timestamp is today; this class only reads that
		// timestamp and never writes it.
		if (!isPushedToday()) {
			dataRequest = new GetCategoryItemTask();
			dataRequest.setListener(this);
			// DeviceInfo.isCommunity is passed as the task's argument.
			dataRequest.execute(DeviceInfo.isCommunity);
		}
	}

	/**
	 * 显示通知
	 */
	public void showNotification(Context context, Intent intent, String title, String bodyText) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's hashCode is the request code, and FLAG_UPDATE_CURRENT makes a later
		// pending intent with the same code carry the new extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.lewan_notification_icon)
				.setTicker(getString(R.string.push_data_notification_screen_title))
				.setContentTitle(title).setContentText(bodyText)
				.build();
		// Lights use the system defaults, while the sound is set to the default notification tone
		// further down.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = contentIntent;
		// Replaces the ticker set by the builder, so the ticker shows bodyText rather than the
		// screen title string.
		notification.tickerText = bodyText;
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The fixed id means a new notification replaces the previous one instead of adding
		// another.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * 判断当前时间是否已经推送过
	 */
	private boolean isPushedToday(){
		// Stored as a string of epoch milliseconds; an empty or missing value counts as not yet
		// pushed.
		String time = (String) SharedPrefsUtil.getValue(getApplicationContext(), "base_setting", "tag_push_time_limit", "");
		if(TextUtils.isEmpty(time)){
			return false;
		} else {
			return DateUtils.isToday(Long.parseLong(time));
		}
	}
	
	@Override
	public void onPreLoad(int taskId) {
	}

	/**
	 * 回调函数
	 */
	@Override
	public void onSuccessLoad(int taskId, Object data) {
		// Callbacks with null data, or from a task other than dataRequest, are ignored.
		if (data != null && dataRequest.getTaskId() == taskId) {
			ArrayList<GameListItemInfo> list = ((CategoryItemResponse)data).getData();
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, SudokuFragmentActivity.class);
			// The list travels under extra_object, and EXTRA_FROM_PUSH is set to true along with
			// it.
			intent.putExtra("extra_object", list);
			intent.putExtra(EXTRA_FROM_PUSH, true);
			showNotification(getApplicationContext(), intent, getString(R.string.push_data_notification_title), 
					getString(R.string.push_data_notification_content));
		}
	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String message) {
	}

	@Override
	public void onExceptionLoad(int taskId, Exception e) {
	}

	@Override
	public Handler getHandler() {
		// No handler is supplied to the task.
		return null;
	}

}
