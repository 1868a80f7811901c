/*
 * Hosts the download management screen inside AppManagerParentFragment and clears the daily
 * recommendation data. onCreate may store the NAVIGATE_VT extra in AppUrlConfig, sets the layout
 * and status bar, binds the return button to finish, replaces centerlayout with the fragment at
 * page index 2, then runs the daily check against the "sys_parameter" preferences. Resume and
 * pause send page timing to analytics, and resume also marks the download page as visited. Callers
 * can register an InstallStatusReceiver, which saves a newly installed app's record and may delete
 * its APK when the "auto_delete_apk" setting allows it.
 */
package com.jalvaza.lewan.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Time;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.StatisticsUtil;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 游戏下载界面
 */
public class Game_DownLoadActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = Game_DownLoadActivity.class.getSimpleName();
    private RelativeLayout returnLayout;
    private Fragment contentFragment;

    private SQLiteDatabase database;

    private boolean pendingFlag = false;
    private int pendingCode = -1;

    /**
     * Holds the last receiver passed to registerInstallAndUnStatusReceiver.
     */
    private Game_DownLoadActivity.InstallStatusReceiver installReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String vtPram = getIntent().getStringExtra("NAVIGATE_VT");
        // AppUrlConfig.vtParam is overwritten only when the extra is present, so an earlier value
        // stays otherwise.
        if (vtPram != null) {
            AppUrlConfig.vtParam = vtPram;
        }
        setContentView(R.layout.game_download);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.main_theme_color).init();
        initViews();

        StatisticsUtil.reportActiveUser(this, "");
    }

    /**
     * 初始化
     */
    private void initViews() {
        bindViews();
        setReturnListener();

        showAppManagerFragment();

        // Runs after the fragment transaction has been queued.
        clearRecommendIfNewDay();

    }

    /**
     * 新的一天第一次打开游戏，清空推荐数据
     */
    private void clearRecommendIfNewDay() {
        // Clears the local recommendation data at most once per saved day and only at 9:00 or
        // later: a newer day resets the cleared flag, and a false flag clears the data, saves
        // today's fields and sets the flag.
        Time time = new Time();
        time.setToNow();
        // 取得系统时间。
        int year = time.year;
        // Time.month counts from 0, and the saved month is compared and stored in the same form.
        int month = time.month;
        int date = time.monthDay;
        int hour = time.hour; // 24小时制
        // Before 9:00 nothing runs, so an early open leaves the data and the saved day as they
        // are.
        if (hour >= 9) {
            int savedYear = (Integer) SharedPrefsUtil.getValue(this, "sys_parameter", "year", Integer.valueOf(2013));
            int savedMonth = (Integer) SharedPrefsUtil.getValue(this, "sys_parameter", "month", Integer.valueOf(1));
            int savedDate = (Integer) SharedPrefsUtil.getValue(this, "sys_parameter", "date", Integer.valueOf(1));
            // Each field is compared on its own and any larger one counts as new; a saved day of 5
            // with today's day 6 resets the flag.
            if (date > savedDate || month > savedMonth || year > savedYear) {
                SharedPrefsUtil.putValue(this, "sys_parameter", "isclearedtuijian", Boolean.valueOf(false));
            }
            // A flag never written reads as false, so the first qualifying open also clears.
            if (!((Boolean) SharedPrefsUtil.getValue(this, "sys_parameter", "isclearedtuijian", Boolean.valueOf(false))).booleanValue()) {
                NavigateDbOperator.getInstance(this).clearLocalResources(database);
                SharedPrefsUtil.putValue(this, "sys_parameter", "year", Integer.valueOf(year));
                SharedPrefsUtil.putValue(this, "sys_parameter", "month", Integer.valueOf(month));
                SharedPrefsUtil.putValue(this, "sys_parameter", "date", Integer.valueOf(date));

                SharedPrefsUtil.putValue(this, "sys_parameter", "isclearedtuijian", Boolean.valueOf(true));
            }
        }
    }

    /**
     * 显示AppManagerFragment
     */
    private void showAppManagerFragment() {
        contentFragment = new AppManagerParentFragment();
        // Set on the class before the transaction is committed.
        AppManagerParentFragment.pageIndex = 2;
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.centerlayout, contentFragment);
        // Does not throw if the state is already saved, but the transaction can be lost if the
        // activity is restored.
        tr.commitAllowingStateLoss();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        returnLayout = (RelativeLayout) this.findViewById(R.id.rlReturn);
    }

    /**
     * 返回
     */
    private void setReturnListener() {
        returnLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUrlConfig.downloadPageVisited = true;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("Game_DownLoadActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("Game_DownLoadActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stores "app" under main_save_site each time the activity is destroyed.
        SharedPrefsUtil.putValue(this, "main_save_site", "main_save_site", "app");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlReturn) {
            finish();
        }
    }

    /**
     * 注册一个安装和卸载应用的广播接收者
     */
    public void registerInstallAndUnStatusReceiver(Game_DownLoadActivity.InstallStatusReceiver receiver) {
        // Unregistering uses the argument, not this field, so callers must pass the same receiver
        // back.
        this.installReceiver = receiver;
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so this scheme is what lets the add and remove
        // actions match.
        filter.addDataScheme("package");
        this.registerReceiver(receiver, filter);
    }

    /**
     * 解除一个安装和卸载应用的广播接收者
     */
    public void unRegisterInstallAndUnStatusReceiver(Game_DownLoadActivity.InstallStatusReceiver receiver) {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        this.unregisterReceiver(receiver);
    }

    // 删除安装包
    private void deleteApkFile(String path) {
        // Null or empty names are ignored; otherwise the name maps to a ".apk" file in the
        // download directory.
        if (path != null && !"".equals(path)) {
            File file = ApkFileUtil.getDownloadFile(path, ".apk");
            if (file.exists())
                file.delete();
        }
    }

    /*
     * 安装和卸载应用的广播接收者
     */
    class InstallStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                    || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                System.currentTimeMillis();
                // The scheme-specific part of the data URI is the package name, from which the
                // installed-app record is built.
                AppResourceInfo resourceInfo = AppUtils.buildInstalledApp(context, intent.getData().getSchemeSpecificPart());
                if (resourceInfo != null) {
                    // The status is set before saving so the stored record carries it.
                    resourceInfo.setStatus(1002);
                    NavigateDbOperator.getInstance(Game_DownLoadActivity.this).saveAppResource(database, resourceInfo);
                }

                SharedPreferences preferences = getSharedPreferences("auto_delete_apk", Context.MODE_PRIVATE);
                // Auto deletion is off unless the setting was saved as true.
                boolean auto = preferences.getBoolean("auto_delete", false);
                if (auto) {
                    // Stripping the prefix leaves the package name, as "package:com.example.game"
                    // becomes "com.example.game".
                    String path = intent.getDataString().replace("package:", "");
                    deleteApkFile(path);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // A removal is only logged with its package name.
                LogUtil.d("AppsActivity", "InstallAndUnStatusReceiver//onReceive//PACKAGE_REMOVED   " + intent.getData().getSchemeSpecificPart());
                ((Boolean) SharedPrefsUtil.getValue(Game_DownLoadActivity.this, "sys_parameter", "appupdate", Boolean.valueOf(false))).booleanValue();

            }
        }

    }
}
