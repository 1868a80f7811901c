/*
 * Starts the Lewan SDK on every initLewanSdk call and, on the first call only, schedules the app's
 * other services to start 200 ms later on a pool thread. A Handler message carries control from
 * the caller to ThreadPoolManager, where initServices sets up downloads, push, share keys and the
 * game database in turn. getInstance shares a single instance, and its initialized flag keeps the
 * service start to one time.
 */
package com.jalvaza.lewan.lib.appli;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConfig;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.search.GameDatabaseHelper;
import com.jalvaza.lewan.lib.share.ShareHelper;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.igexin.sdk.PushManager;

/**
 * @desc:初始化SDK工具
 */
public class LewanSdkInitializer {
    private static LewanSdkInitializer instance;
    private boolean initialized = false;
    private static final int MSG_INIT = 876;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. The
     * first getInstance call must therefore come from a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        initServices();
                    }
                });
            }
        }
    };

    private LewanSdkInitializer() {
    }

    public void initLewanSdk(Activity activity) {

        try {
            LewanSDK.getInstance().initLewanSDK(activity, new InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.log("LEWANTAG", "乐玩SDK初始化成功");
                }

                @Override
                public void onFail(String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached even when initLewanSDK throws, because the exception is caught
        // above. Services are scheduled whatever the SDK result.
        if (!initialized) {
            handler.sendEmptyMessageDelayed(MSG_INIT, 200);
            initialized = true;
        }
    }

    public static LewanSdkInitializer getInstance() {
        if (instance == null)
            instance = new LewanSdkInitializer();
        return instance;
    }

    private void initServices() {
        BSApplication app = BSApplication.getInstance();
        DownloadConfig config = new DownloadConfig(app);
        config.setDownloadDir(StoragePaths.downloadDir);
        config.setRetryCount(3);
        AppDownloadManager.getInstance().init(config);

        PushManager.getInstance().initialize(app);
        ShareHelper.loadAppKeys(app);
        GameDatabaseHelper.getInstance().init(app);
        AppResourceInfoDB.getInstance(app).reverseDataFromVersion6();
    }
}
