/*
 * Shows the splash layout, then after SPLASH_DURATION_MS runs one Runnable that may open a main
 * activity by class name and then finishes itself. The static class names must be set before a
 * launch with goMain true; otherwise nothing opens.
 */
package com.jalvaza.lewan.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;

/**
 * 启动页：显示片刻闪屏后进入主界面。DeviceInfo.appType 为 1 时进入社区主界面 MAIN_ACTIVITY1，
 * 否则进入商店主界面 MAIN_ACTIVITY2（两个类名由 Application 设置）。
 * 从后台回到前台时 BSApplication 以 start(activity, false) 再次显示闪屏，结束后直接回到原界面。
 */
public class SplashLoadingActivity extends Activity {

    public static String MAIN_ACTIVITY1;
    public static String MAIN_ACTIVITY2;

    private static final String EXTRA_GO_MAIN = "extra_go_main";
    private static final long SPLASH_DURATION_MS = 1500;

    /**
     * The handler is bound to the main looper, so next runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean goMain;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (goMain) {
                openMain();
            }
            // The splash finishes whether or not a main screen was opened.
            finish();
        }
    };

    /**
     * @param goMain 闪屏结束后是否打开主界面；false 时只显示闪屏后关闭
     */
    public static void start(Activity activity, boolean goMain) {
        Intent intent = new Intent(activity, SplashLoadingActivity.class);
        intent.putExtra(EXTRA_GO_MAIN, goMain);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_loading);
        // Defaults to true when the extra is missing, that is, when the activity is started
        // without going through start.
        goMain = getIntent().getBooleanExtra(EXTRA_GO_MAIN, true);
        handler.postDelayed(next, SPLASH_DURATION_MS);
    }

    private void openMain() {
        // String.valueOf gives the same test whether appType holds a number or text; only 1 picks
        // MAIN_ACTIVITY1.
        String main = "1".equals(String.valueOf(DeviceInfo.appType)) ? MAIN_ACTIVITY1 : MAIN_ACTIVITY2;
        // With no class name set, nothing opens, but the Runnable still finishes the splash.
        if (main == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, main);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback means that leaving the splash early, for example with
        // Back, does not open the main screen later.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
