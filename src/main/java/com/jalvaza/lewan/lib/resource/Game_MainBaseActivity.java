/*
 * Base class for the main activities. On creation it initializes the SDK, refreshes launcher app
 * data on a pool thread and fetches a live config, whose ad settings are stored in SharedPrefs. It
 * stores a timestamp under hepai_live whenever the app moves between foreground and background,
 * and again when the activity is destroyed. checkUpdate compares the server version with
 * DeviceInfo.versionCode, stores the result and the download URL, and may open
 * showCheckUpdateDialog, which either installs a cached APK or hands off to ApkUpdater. Confirming
 * in that dialog sets needUpdateOnResume, so the next onResume checks once more; subclasses supply
 * turnPage.
 */
package com.jalvaza.lewan.lib.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.appli.ApkUpdater;
import com.jalvaza.lewan.lib.appli.LewanSdkInitializer;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.EmptyLoadCallback;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.hepai.LiveRequest;
import com.jalvaza.lewan.lib.hepai.LiveResponse;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;

/**
 * 主界面基面
 */
public abstract class Game_MainBaseActivity extends AppCompatActivity {

    private static final String TAG = "Game_MainBaseActivity";
    /**
     * One-shot flag: the update dialog's confirm button sets it, and the onResume that acts on it
     * clears it.
     */
    private boolean needUpdateOnResume = false;

    /**
     * Registered in requestLiveConfig and removed in onDestroy; both transitions write the same
     * key, so the stored value is the time of the latest switch in either direction.
     */
    private Utils.OnAppStatusChangedListener utilsCallback = new Utils.OnAppStatusChangedListener() {

        @Override
        public void onForeground(Activity activity) {
            saveActivityFinishTime();
        }

        @Override
        public void onBackground(Activity activity) {
            saveActivityFinishTime();

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppManager();
        // refreshLauncherApps runs on the ThreadPoolManager pool, off the main thread, so onCreate
        // does not wait for it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.refreshLauncherApps(Game_MainBaseActivity.this);
            }
        });
        // 联网获取直播配置
        requestLiveConfig();

    }

    @Override
    protected void onDestroy() {
        // Destroying the activity also counts as a finish time, in addition to the foreground and
        // background switches the listener records.
        saveActivityFinishTime();
        super.onDestroy();
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(utilsCallback);
    }

    /**
     * 请求直播信息
     */
    private void requestLiveConfig() {
        LiveRequest request = new LiveRequest();
        request.setListener(new EmptyLoadCallback() {
            @Override
            public void onSuccessLoad(int requestId, Object result) {
                LiveResponse response = (LiveResponse) result;
                // A null response or null data leaves the stored ad_config unchanged; otherwise
                // the ad config is serialized with GsonUtils and stored as JSON text under
                // hepai_live.
                if (response == null || response.getData() == null)
                    return;
                LiveResponse.LiveBean data = response.getData();
                if (data.getAd_config() != null) {
                    SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "hepai_live", "ad_config", GsonUtils.toJson(data.getAd_config()));
                }
            }
        });
        request.execute(DeviceInfo.deviceId, "1");
        // Registration does not depend on the request's outcome, so timestamps are still recorded
        // if the live config request fails.
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(utilsCallback);
    }

    private void saveActivityFinishTime() {
        SharedPrefsUtil.putValue(this, "hepai_live", "last_activity_finished_time", System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdateOnResume) {
            needUpdateOnResume = false;
            // Passes false, so an up-to-date result shows no toast and the dialog follows the
            // usual date rule.
            checkUpdate(false);
        }
    }

    public abstract void turnPage(String page);

    private void initAppManager() {//初始化SDK
        LewanSdkInitializer.getInstance().initLewanSdk(this);
    }

    /**
     * 检查更新
     *
     * @param prompt 如果已经是最新版本时是否提示用户
     */
    public void checkUpdate(final boolean prompt) {
        ApiEndpoints.GameApi.checkUpdate(new ResponseCallback<CheckUpdateResponse>() {

            @Override
            public void onSuccess(CheckUpdateResponse entity) {

                // The app counts as current only when the server code is not above
                // DeviceInfo.versionCode and tokenInvalidVersion is not 1; e.g. server 12 with
                // installed 12 is current, but tokenInvalidVersion 1 sends even that case to the
                // update branch.
                if (entity.getCode() <= DeviceInfo.versionCode && entity.tokenInvalidVersion != 1) {

                    //现在已经使用的是新版本了，注意value值为0的情况
                    SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "sys_parameter",
                            "navigate_new_version", Integer.valueOf(0));

                    // 最新版
                    if (prompt)
                        ToastUtil2.showToast(Game_MainBaseActivity.this, R.string.is_the_newest_vesion);
                } else {//暂不更新：判断时间；强制更新:弹dialog
                    //现在已经使用不是新版本了
                    SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "sys_parameter",
                            "navigate_new_version", Integer.valueOf(1));
                    //新版本的下载链接
                    SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "sys_parameter",
                            "newversion_downloadurl", entity.downloadUrl);

                    // send_navigate_update_time is written by the dialog's cancel button and by a
                    // cached-APK install, so either one keeps the automatic dialog away for the
                    // rest of that day.
                    long lastCheckUpdateTime = (Long) SharedPrefsUtil.getValue(Game_MainBaseActivity.this,
                            "send_record", "send_navigate_update_time", Long.valueOf(-1l));
                    // The dialog shows on a user-requested check, on a forced update, when no
                    // dismissal time is stored, or when the stored time is before today.
                    if (prompt || (entity.isForce == 1) || lastCheckUpdateTime == -1 || !DateUtils2.isTodayOrLater(lastCheckUpdateTime)) {
                        showCheckUpdateDialog(entity);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failures are reported only for user-requested checks; automatic checks fail
                // without a message.
                if (prompt)
                    ToastUtil2.showMessage(Game_MainBaseActivity.this, errorMsg);
            }
        }, "");
    }

    /**
     * 重新检查更新弹窗显示
     *
     * @param entity
     */
    public void showCheckUpdateDialog(final CheckUpdateResponse entity) {

        // Button labels depend on isForce: 1 gives close-app and confirm, and any other value
        // gives cancel and update-now.
        String no;// 取消按钮文字
        String yes;// 确定按钮文字

        // 是否强制更新
        if (entity.isForce != 1) {
            no = getString(R.string.download_cancel);
            yes = getString(R.string.str_game_update_immediately);
        } else {
            no = getString(R.string.str_game_close_app);
            yes = getString(R.string.confirm);
        }

        // 显示对话框
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before the window content is set, because showing an AlertDialog installs
        // its own layout, which would replace a layout set earlier.
        dialog.show();
        // Neither back nor an outside touch closes the dialog, so it ends only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.checkupversion_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.setTitle(getString(R.string.str_game_update_note));
        TextView appName = (TextView) dialog.getWindow().findViewById(R.id.download_appname);
        TextView confirm = (TextView) dialog.getWindow().findViewById(R.id.download_confirm);
        TextView cancel = (TextView) dialog.getWindow().findViewById(R.id.download_cancel);

        // 设置内容
        appName.setText(entity.description);
        cancel.setText(no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isForce 0 dismisses and records the time that checkUpdate's date rule uses
                // to stay quiet until the next day; any other value closes this activity with
                // finish().
                if (entity.isForce == 0) {
                    dialog.dismiss();
                    SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "send_record",
                            "send_navigate_update_time", System.currentTimeMillis());
                } else
                    finish();
            }
        });

        confirm.setText(yes);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A previously downloaded APK with a fixed name in StoragePaths.tmpDir is reused
                // when its archive versionCode is above the installed one; e.g. cached 13 against
                // installed 12 installs directly, while cached 12 or an unreadable archive goes to
                // startUpdate.
                File apk = new File(StoragePaths.tmpDir + "com.jalvaza.lewan.apk");
                if (apk.exists()) {
                    PackageInfo localPackageInfo = AppUtils.getArchiveInfo(Game_MainBaseActivity.this,
                            apk.getAbsolutePath());
                    try {
                        if (localPackageInfo != null && localPackageInfo.versionCode > AppUtils.getAppVersionCode(Game_MainBaseActivity.this)) {
                            AppUtils.installApk(Game_MainBaseActivity.this, apk);
                            SharedPrefsUtil.putValue(Game_MainBaseActivity.this, "send_record",
                                    "send_navigate_update_time", System.currentTimeMillis());
                        } else {
                            startUpdate(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startUpdate(entity);
                }

                // Whichever path was taken, the next onResume checks again, so returning without
                // having updated brings the prompt back under the usual rules.
                needUpdateOnResume = true;
                dialog.dismiss();
            }
        });

    }

    /**
     * 更新升级
     *
     * @param entity
     */
    private void startUpdate(CheckUpdateResponse entity) {
        // 开始下载
        new ApkUpdater(this)
                .showUpdateDialog(entity);

    }

    /**
     * 添加快捷方式
     */
    public void addShortcut() {
        String pkg = getPackageName();
        // Builds the launcher's INSTALL_SHORTCUT broadcast; its target is resolved as the package
        // name plus .ui.SplashActivity, so an activity must exist at that path in the app.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        /*快捷方式名称*/
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        /**指定SplashActivity为快捷方式启动的对象 */
        ComponentName comp = new ComponentName(pkg, pkg + ".ui.SplashActivity");
        /** 设置快捷方式的Intent*/
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        /**快捷方式图标*/
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.launcher_icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        /**发送广播*/
        sendBroadcast(shortcut);

        SharedPrefsUtil.putValue(this, "sys_parameter", "isAddShortcut", Boolean
                .valueOf(false));
    }

    public void spanPrivacyContent(final Activity mContext, TextView textView) {

        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan objects
        // set below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String str = getString(R.string.privacy_notice_content);
        // Both spans use the same link colour and draw a white background without underline; they
        // differ only in the RegistAgreementActivityTitle extra they pass, 1 here and 2 in the
        // second span.
        SpannableStringBuilder spannableStr = TextUtil.buildSpannable(str, null, 34, 40, 0, getResources().getColor(R.color.color_249dec), 0, 0, false, false, new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The intent is built from mContext but started by this activity.
                Intent intent = new Intent(mContext, RegistAgreementActivity.class);
                intent.putExtra("RegistAgreementActivityTitle", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = getResources().getColor(R.color.color_ffffff);
                ds.setUnderlineText(false);
            }
        });

        // The builder from the first call is passed in and this call's return value is not kept,
        // so the text set below is the builder from the first call.
        TextUtil.buildSpannable(str, spannableStr, 41, 47, 0, getResources().getColor(R.color.color_249dec), 0, 0, false, false, new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RegistAgreementActivity.class);
                intent.putExtra("RegistAgreementActivityTitle", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = getResources().getColor(R.color.color_ffffff);
                ds.setUnderlineText(false);
            }
        });

        textView.setText(spannableStr);
    }

}
