/*
 * Downloads an APK while mirroring its progress in a custom status-bar notification, then hands
 * the file to the installer. startDownload builds the notification and target file through
 * prepareNotification, starts a DownloadThread with this object, its handler and the
 * query-extended url, and records fileName in StoragePaths.stringList. Results reach the handler
 * as message codes: 1 redraws the bar, 9 runs completeDownload, which posts 7 to build the install
 * notification, and onDownloadFailed posts 5. Notification id 11 is handled as this app's own
 * upgrade and drives AppUrlConfig.updateStatus, while an optional listener receives progress and
 * final status.
 */
package com.jalvaza.lewan.lib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.io.File;
import java.net.URL;

/**
 * 软件下载2
 */
public class AppDownloader2 {

    private int notificationId;
    /**
     * Static, so all instances share the manager fetched by the most recent prepareNotification
     * call; every handler case uses it, so it must be set before any message arrives.
     */
    public static NotificationManager notificationManager;
    private String downloadDir;
    private int progress;
    /**
     * Denominator of the percentage in message 1; it stays 0 until setMaxProgress is called.
     */
    private int maxProgress = 0;
    /**
     * 软件下载URL
     */
    private String url;
    private Thread downloadThread = null;
    private boolean cancelled = false;
    private File downloadDirectory = null;
    /**
     * Created empty by prepareNotification, whereas installFile is set only by completeDownload
     * and is the file that message 7 installs.
     */
    public File apkFile = null;
    private File installFile = null;
    private Notification notification = null;
    private PendingIntent contentIntent = null;

    private Context context;
    /**
     * 下载任务
     */
    private DownloadThread downloadTask = null;
    private String appName;
    private String tipText = "";
    /**
     * URL地址
     */
    public URL downloadUrl;
    /**
     * 软件名字
     */
    public String fileName;
    private static Intent launchIntent;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * each case below runs on that thread whichever thread posted the message.
     */
    public Handler handler = new Handler() {
        /**
         * 消息处理
         */
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 更新状态栏
                case 1:
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                    int currentprogress = progress;

                    RemoteViews contentView = notification.contentView;
                    double current = currentprogress * 1.0;
                    double max = maxProgress;
                    // Example: progress 512 of maxProgress 2048 gives 25.0, shown as 25%; intValue
                    // truncates, so 2047 of 2048 shows 99%.
                    Double percent = (current / max) * 100;

                    int rate = percent.intValue();
                    contentView.setTextViewText(R.id.rate, rate + "%");
                    contentView.setProgressBar(R.id.downloadUpdate, maxProgress, currentprogress, false);

                    notificationManager.notify(notificationId, notification);
                    break;
                // 下载失败
                case 5:

                    // Resets the upgrade flag that startDownload set to 2 for id 11.
                    if (notificationId == 11) {
                        AppUrlConfig.updateStatus = 0;
                    }

                    notificationManager.cancel(notificationId);
                    if (listener != null) {
                        listener.onStatusChanged(5);
                    }
                    break;
                // 下载完成
                case 7:

                    // 如果是本应用的升级通知 则设置升级静态变量
                    if (notificationId == 11) {
                        AppUrlConfig.updateStatus = 0;
                    } else {
                        // 其他应用的已下载完成的状态持久化
                        SharedPrefsUtil.putValue(context, "sys_parameter", "appupdate", true);
                    }

                    // Builds the install intent that the finished notification will launch when
                    // tapped.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = null;
                    // From Android 7.0 a file URI handed to another app is rejected, so the APK
                    // goes through the FileProvider whose authority is the package name plus
                    // .fileprovider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断7.0//选择安装应用意图
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", installFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    } else {
                        uri = Uri.fromFile(installFile);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Using notificationId as the request code keeps each download's pending
                    // intent separate from the others.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
                    notification.icon = R.drawable.app_icon_middle;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentIntent = pendingIntent;
                    notification.tickerText = "下载完成点击安装";
                    notificationManager.notify(notificationId, notification);

                    // Installation starts at once; the auto-cancel notification above lets the
                    // user start it again later.
                    installApk(installFile);
                    // Drops the name that startDownload registered, ending this download's entry.
                    StoragePaths.stringList.remove(fileName);

                    if (listener != null) {
                        listener.onStatusChanged(7);
                    }
                    break;

                case 9: // 完成下载
                    completeDownload();
                    break;
            }
        }
    };

    private DownloadListener listener;

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {


        this.maxProgress = maxProgress;
    }

    /**
     * Queues the message instead of calling handleMessage directly, so the work runs on the
     * handler's thread.
     */
    public void sendMessage(int what, Object obj) {

        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 构造函数 初始化
     *
     * @param notificationId
     * @param initialProgress
     * @param url
     */
    public AppDownloader2(int notificationId, int initialProgress, String url,
                          String appName, String filename, Context context) {

        // Example: url "a.apk" with channel C and version V becomes "a.apk?channelId=C&version=V";
        // the second assignment below overwrites the first.
        String query = "channelId=" + DeviceInfo.channelId + "&version=" + DeviceInfo.version;
        this.notificationId = notificationId;
        this.progress = initialProgress;
        this.url = url;
        this.url = url + "?" + query;
        this.context = context;
        this.appName = appName;
        this.fileName = filename;

    }

    /**
     * Same as the constructor above but also stores a listener; with the other constructor,
     * listener stays null and every callback is skipped.
     */
    public AppDownloader2(int notificationId, int initialProgress, String url,
                          String appName, String filename, Context context, DownloadListener listener) {

        String query = "channelId=" + DeviceInfo.channelId + "&version=" + DeviceInfo.version;
        this.notificationId = notificationId;
        this.progress = initialProgress;
        this.url = url;
        this.url = url + "?" + query;
        this.context = context;
        this.appName = appName;
        this.fileName = filename;
        this.listener = listener;

    }

    /**
     * 通知准备
     */
    public void prepareNotification() throws Exception {

        try {

            // Refreshes the shared static manager before it is used in the notify call at the end.
            notificationManager = (NotificationManager) this.context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

            if (notificationId == 11) { // 本应用升级
                appName = "com.jalvaza.lewan";
                tipText = "";
            } else {
                tipText = "";
            }

            // The APK is saved as fileName plus ".apk" inside StoragePaths.tmpDir, and missing
            // directories are created first.
            downloadDir = StoragePaths.tmpDir; // apk
            downloadDirectory = new File(downloadDir);

            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs();
            } // 没有目录，则创建

            String fileSaveName = fileName + ".apk";
            apkFile = new File(downloadDirectory.getPath(), fileSaveName);
            // Creates an empty placeholder; an existing file with the same name is left untouched.
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }

            int icon = R.drawable.app_icon_middle;
            CharSequence tickerText = "开始下载";
            long when = System.currentTimeMillis();
            notification = new Notification(icon, tickerText, when);// 创建一个notification
            // The ongoing flag keeps the notification in place until failure or completion
            // replaces the flags.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            // 自定义Notification界面
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.uptade);

            contentView.setTextViewText(R.id.fileName, appName);

            // Both branches above set tipText to empty, so the secondary line is hidden here.
            if (tipText == null || tipText.equals("")) {
                contentView.setViewVisibility(R.id.textView1, View.GONE);
            } else {
                contentView.setTextViewText(R.id.textView1, tipText);
            }

            notification.contentView = contentView; // 将这个布局对象赋值给Notification


            // The bar starts at 0 of 100 until message 1 redraws it against maxProgress.
            notification.contentView.setProgressBar(R.id.downloadUpdate, 100, 0, false);


            // 单击Notification后要跳过的页面
            launchIntent = new Intent();
            launchIntent
                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            contentIntent = PendingIntent.getActivity(this.context, notificationId,
                    launchIntent, 0);
            notification.contentIntent = contentIntent;

            // 显示 Notification
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            // Any failure, whether from the directory, the file or the notification, surfaces as
            // this single exception, and the original cause is dropped.
            throw new Exception("URL非法");
        }

    }

    /**
     * 开始下载
     */
    public void startDownload() throws Exception {

        // Locks on this instance so overlapping calls cannot interleave preparation and thread
        // start.
        synchronized (this) {

            try {
                prepareNotification();
            } catch (Exception e) {
                // A failed preparation ends quietly: no thread starts, updateStatus is unchanged
                // and the listener hears nothing.
                return;
            }

            // 如果是本应用升级 ，则设置升级的静态变量
            if (notificationId == 11) {
                AppUrlConfig.updateStatus = 2;
            }

            cancelled = false;
            downloadTask = new DownloadThread(this, handler,
                    url);
            downloadTask.start();

            // The name stays in the list until message 7 or onDownloadFailed removes it.
            StoragePaths.stringList.add(fileName);
        }

    }

    /**
     * 下载失败方法
     *
     * @param reason
     */
    public void onDownloadFailed(String reason) {

        // Reuses the existing layout but switches it to auto-cancel with sound; message 5 is
        // delayed by 1000 ms, so the failure ticker shows for about a second before the
        // notification is cancelled.
        cancelled = true;
        notification.icon = R.drawable.app_icon;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = "下载失败";
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId, notification);
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = reason;
        handler.sendMessageDelayed(msg, 1000);


        StoragePaths.stringList.remove(fileName);
    }

    public void cancel() {

        cancelled = true;
    }

    /*
     * 成功完成下载
     */
    public boolean completeDownload() {
        // The method always returns true, because it sets cancelled here and never clears it.
        cancelled = true;
        if (notificationId == 11) {
            // For id 11 the directory is reset to tmpDir; otherwise it keeps the value from
            // prepareNotification, so installFile points at the same fileName.apk that was
            // prepared.
            downloadDir = StoragePaths.tmpDir;
        }

        File storeDirectory = new File(downloadDir);

        if (!storeDirectory.exists()) {
            storeDirectory.mkdirs();
        }

        String apkName = fileName + ".apk";

        installFile = new File(storeDirectory.getPath(), apkName);

        // Leaves the notification update and installation to the handler's thread through message
        // 7.
        sendMessage(7, null);
        return cancelled;
    }

    private void installApk(File file) {
        AppUtils.installApk(context, file);
    }

    public String getUrl() {

        return url;
    }

    public Context getContext() {

        return context;
    }

    public int getNotificationId() {

        return notificationId;
    }

    /**
     * @description SD卡空间不足
     */
    public void handleSdCardFull() {
        // Lets a worker thread show a Toast; Looper.prepare throws if the thread already has a
        // Looper, and Looper.loop then blocks this thread from here on.
        Looper.prepare();
        ToastUtil2.show(context, "SD卡空间不足请整理后再下载");
        onDownloadFailed("SD卡已满");
        Looper.loop();
    }

}
