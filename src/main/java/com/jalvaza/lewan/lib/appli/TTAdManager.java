/*
 * Starts the ad SDK through one shared instance, using a config built from the app-id meta-data
 * and the app name. The splash id is read from meta-data when asked for.
 */
package com.jalvaza.lewan.lib.appli;

import android.content.Context;

import com.jalvaza.lewan.lib.R;
import com.blankj.utilcode.util.MetaDataUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManager {

    private final static String APP_ID_KEY = "byteDance_openSdk_app_id";
    private final static String SPLASH_ID_KEY = "byteDance_openSdk_splash_id";

    private TTAdManager() {
    }

    /**
     * Builds a fresh config and calls TTAdSdk.init on every call; nothing in this class blocks
     * repeat initialization.
     */
    public void init(Context context) {
        TTAdSdk.init(context, buildConfig(context));
    }

    private TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(MetaDataUtils.getMetaDataInApp(APP_ID_KEY))
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(0)//落地页主题
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }

    /**
     * Calls MetaDataUtils.getMetaDataInApp each time; nothing is cached in this class.
     */
    public String getSplashId() {
        return MetaDataUtils.getMetaDataInApp(SPLASH_ID_KEY);
    }

    public static TTAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call. The instance is
     * therefore created lazily, and every caller gets the same one without locking.
     */
    private static class SingletonHolder {
        private static TTAdManager INSTANCE = new TTAdManager();
    }
}
