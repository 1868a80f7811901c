package com.meldario.lwyx.appli;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.downloader.DownloadStatusService;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;

public class LWViVoApplication extends BSApplication {
    public static Context mContext;
    private static final String TAG = LWViVoApplication.class
            .getSimpleName();

    public static String getTAG() {
        return TAG;
    }
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            MultiDex.install(base);
        }
        private static LWViVoApplication instance;
        @Override
        public void onCreate() {
            super.onCreate();
            String processName = getCurProcessName(this);
            if (TextUtils.equals(getPackageName(), processName)) {
                mContext = getApplicationContext();
                instance=this;
                SplashLoadingActivity.MAIN_ACTIVITY2 = "com.meldario.lwyx.resource.VivoGame_MainActivity";
                SplashLoadingActivity.MAIN_ACTIVITY1 = "com.jalvaza.lewan.view.activitys.main.CommunityMainActivity";
            }
            DeviceInfo.appFlag = "1";
        }

        private void startDownloadService() {
            Intent intent = new Intent(getApplicationContext(), DownloadStatusService.class);
            startService(intent);
        }

        public static Context getContext(){
            return mContext;
        }

    public static LWViVoApplication getInstance(){
        return instance;
    }
        @Override
        public void startService() {
            // 下载 Service
            LWViVoApplication lewanGameApplication = (LWViVoApplication) mContext;
            lewanGameApplication.startDownloadService();
        }
    }
