/*
 * Abstract application base that, only in the main process, sets up the SDKs, analytics, device
 * info, the account session, networking and image loading. It also registers receivers for package
 * install and remove events, storage mount events, screen-off and download-state broadcasts. Its
 * activity lifecycle callbacks count started activities. When the app returns to the foreground
 * after staying in the background longer than a configured interval, it relaunches
 * SplashLoadingActivity. Static mContext and instance give global access once onCreate has run.
 * Subclasses implement startService() and may override refreshUI, which uiHandler calls for every
 * message.
 */
package com.jalvaza.lewan.lib.appli;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvaza.lewan.lib.account.UserSession;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.DownloadStatusService;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.DeviceUtils;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.http.api2.RequestManager;
import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;
import com.jalvaza.lewan.lib.hepai.AdConfigEntity;
import com.jalvaza.lewan.lib.receiver.AutoRefreshInfoReceiver;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.jalvaza.sdk.LewanSDK;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.ledong.lib.leto.Leto;
import com.ledong.lib.leto.trace.LetoTrace;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public abstract class BSApplication extends Application implements Application.ActivityLifecycleCallbacks{

    private static final String TAG = "BSApplication";

    public static String getTAG() {
        return TAG;
    }

    private ScreenReceiver screenReceiver;

    /**
     * The application context, assigned at the start of onCreate; it is null before that.
     */
    public static Context mContext;

    private static BSApplication instance;

    private String userAgent;

    private PackageMediaReceiver packageReceiver;
    private AutoRefreshInfoReceiver autoRefreshReceiver;

    /**
     * Number of activities between onStart and onStop across the app; 0 means the app is in the
     * background.
     */
    private int startedActivityCount;
    /**
     * Set once, the first time SplashLoadingActivity starts, and never reset; before that no
     * splash relaunch check runs.
     */
    private boolean splashShown;
    /**
     * Wall-clock time at which the started count last dropped to 0; it stays 0 until the first
     * backgrounding, which blocks a relaunch on the first start.
     */
    private long lastStopTimeMillis;
    /**
     * -1 means not yet loaded, 0 means disabled or no usable config, and a positive value is the
     * background threshold in milliseconds.
     */
    private int interstitialIntervalMs = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that later initialisers calling getContext() see a non-null value.
        mContext = getApplicationContext();
        instance = this;
        Utils.init(this);
        // Application.onCreate runs in every process of the app, so secondary processes, or a null
        // process name, skip all the setup below.
        if (TextUtils.equals(getPackageName(), getCurProcessName(this))) {
            TTAdManager.getInstance().init(this);
            LewanSDK.getInstance().setDebug(false);
            registerActivityLifecycleCallbacks(this);
            LetoTrace.setDebugMode(false);
            Leto.init(this);
            StoragePaths.initDirectories(this);
            DatabaseConfig.setAuthority(getPackageName());
            MobclickAgent.setDebugMode(false);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setCatchUncaughtExceptions(true);
            // The channel is read from the APK by Walle, falling back to the LEWAN_CHANNEL_ID
            // meta-data value.
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), WalleChannelReader.getChannel(getApplicationContext(), AppUtils.getMetaDataString(getApplicationContext(), "LEWAN_CHANNEL_ID"))));
            DeviceInfo.init(this);
            DeviceInfo.refresh(getApplicationContext());
            // If getCurrentUserAgent returns null, this becomes the literal text "okhttp/null".
            userAgent = "okhttp/" + getCurrentUserAgent(this);
            initAccount();
            AccountManager.getInstance().autoLogin();
            DeviceUtils.start(getApplicationContext());
            RequestManager.getInstance().init(getApplicationContext());
            ImageLoader.init(getApplicationContext());
            packageReceiver = new PackageMediaReceiver();
            // One filter holds both schemes: media actions arrive with file: data and package
            // actions with package: data, and each matches through its own scheme.
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.setPriority(1000);
            mediaFilter.addDataScheme("file");

            mediaFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            mediaFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            mediaFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            mediaFilter.addDataScheme("package");
            registerReceiver(packageReceiver, mediaFilter);

            // This first filter requires package: data, so it matches only the package broadcasts.
            autoRefreshReceiver = new AutoRefreshInfoReceiver();
            IntentFilter refreshFilter = new IntentFilter();
            refreshFilter.setPriority(1000);
            refreshFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            refreshFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            refreshFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            refreshFilter.addAction("com.jalvaza.lewan.action.lewan.push.data");
            refreshFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            refreshFilter.addDataScheme("package");
            registerReceiver(autoRefreshReceiver, refreshFilter);
            // The push and connectivity intents carry no data URI and would never match a filter
            // with a scheme, so the same receiver is registered a second time without one.
            IntentFilter refreshNoDataFilter = new IntentFilter();
            refreshNoDataFilter.setPriority(1000);
            refreshNoDataFilter.addAction("com.jalvaza.lewan.action.lewan.push.data");
            refreshNoDataFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(autoRefreshReceiver, refreshNoDataFilter);


            // Screen on and off broadcasts can only be received by runtime-registered receivers;
            // only SCREEN_OFF is acted on.
            screenReceiver = new ScreenReceiver();
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, screenFilter);

            startDownloadService();
            // 注册下载状态变化广播
            DownloadReceiver downloadReceiver = new DownloadReceiver();
            IntentFilter downloadFilter = new IntentFilter("com.lectek.action.downloadStateChange");
            downloadFilter.addAction("com.lectek.action.unzip");
            registerReceiver(downloadReceiver, downloadFilter);
        }

    }

    /**
     * Abstract and without arguments, so it is a different overload from
     * Context.startService(Intent) used in startDownloadService.
     */
    public abstract void startService();

    private void startDownloadService(){
        Intent mIntent = new Intent(getApplicationContext(), DownloadStatusService.class);
        startService(mIntent);

    }

    public static Context getContext() {
        return mContext;
    }



    public static BSApplication getInstance(){
        return instance;
    }

    public String getUserAgent(){
        return userAgent;
    }

    /**
     * 获取当前进程的名字
     *
     * @return 进程名
     */
    public String getCurProcessName(Context context) {
        // Scans the running processes for this pid; returns null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initAccount() {
        // 初始化账号信息
        UserSession.getInstance().loadFromPrefs();
    }

    /**
     * 获取当前的userAgent
     */
    public static String getCurrentUserAgent(Context context) {
        // Returns the http.agent property as it is, even when it is null; the WebView lookup below
        // runs only if reading the property throws.
        try {
            return System.getProperty("http.agent");
        } catch (Exception e) {
        }
        try {
            // Below KitKat a throwaway WebView is built to read its agent string; later versions
            // have a static lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return new WebView(context).getSettings().getUserAgentString();
            } else {
                return WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so that classes in secondary dex files can be loaded by any of
        // the initialisation that follows.
        MultiDex.install(this);
    }

    /**
     * 接收屏幕开/关的系统广播
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                //屏幕息屏
                DeviceUtils.cancelPackageOpenedAlarm(context);
            }
        }
    }

    private class PackageMediaReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                //1、取消通知
                String packageName = intent.getData().getSchemeSpecificPart();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(packageName.hashCode());
                //如果更新的是本程序直接return
                if (packageName.equals(context.getPackageName()))
                {
                    return;
                }
                AppUtils.addLauncherPackage(packageName);
                AppUtils.addInstalledApp(mContext, packageName);

            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                String packageName = intent.getData().getSchemeSpecificPart();
                AppUtils.removeLauncherPackage(packageName);

            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // sd卡被拔出,通知暂停所有下载
                ToastUtil2.showToast(context, "SD卡被挂起所有下载暂停");
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                ToastUtil2.showToast(context, "SD卡可用可以继续下载");
                // sd卡可用
            }
        }
    }

    private class DownloadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.lectek.action.downloadStateChange")){
                Bundle dataBuddle = intent.getExtras();
                int downloadStatus = dataBuddle.getInt("status");
                String app_name = dataBuddle.getString("app_name");
                switch(downloadStatus){
                    // Only status 1003 produces a toast; every other status is ignored.
                    case 1003:
                        ToastUtil2.showMessage(mContext, app_name+" 正在安装");
                        break;
                    default:
                        break;

                }

            }else if(intent.getAction().equals("com.lectek.action.unzip")){
                Bundle bundle = intent.getExtras();
                // The extra is read as a resource id and handed to showUnzipResult.
                int resId = bundle.getInt("extra_object");
                ToastUtil2.showUnzipResult(mContext,resId);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example with a 60,000 ms interval: the app goes to the background at time T, and
        // returning at T+90,000 moves the count from 0 to 1 and exceeds the interval, so the
        // splash is relaunched; returning at T+30,000 does not relaunch it.
        startedActivityCount++;
        if (!splashShown && TextUtils.equals(activity.getClass().getSimpleName(), SplashLoadingActivity.class.getSimpleName())) {
            splashShown = true;
        }
        if (splashShown) {
            long currentTimeMillis = System.currentTimeMillis();
            if (interstitialIntervalMs == -1) {
                // Set to 0 before reading so the preferences are parsed at most once per process,
                // even when the config is missing or the ad is off.
                interstitialIntervalMs = 0;
                SharedPreferences adPrefs = getSharedPreferences("hepai_live", Context.MODE_PRIVATE);
                if (adPrefs != null) {
                    String adConfigStr = adPrefs.getString("ad_config", null);
                    AdConfigEntity adConfigEntity = null;
                    if (!TextUtils.isEmpty(adConfigStr)) {
                        adConfigEntity = GsonUtils.fromJson(adConfigStr, AdConfigEntity.class);
                    }
                    if (adConfigEntity != null && adConfigEntity.openInterstitialAd()) {
                        interstitialIntervalMs = adConfigEntity.getInterstitial_interval_ms();
                    }
                }
            }
            // Only the move from 0 to 1 started activities means a return from the background;
            // switching between activities keeps the count above 1.
            if (startedActivityCount == 1) {
                if (interstitialIntervalMs > 0 && lastStopTimeMillis > 0 && currentTimeMillis - lastStopTimeMillis > interstitialIntervalMs) {
                    SplashLoadingActivity.start(activity, false);
                }
            }
        }

    }

    public void refreshUI(Message msg) {
    }

    /**
     * Created while the Application is constructed on the main thread, so refreshUI runs there;
     * the base refreshUI does nothing.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI(msg);
        }
    };

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // Only the last visible activity stopping records the time compared in onActivityStarted.
        if (startedActivityCount == 0) {
            lastStopTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
