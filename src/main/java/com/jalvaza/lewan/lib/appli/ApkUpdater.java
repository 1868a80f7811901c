/*
 * Shows a full-screen progress dialog that cannot be cancelled, downloads an APK on a background
 * thread into the temp storage directory, and then hands the file to the installer.
 * showUpdateDialog builds the dialog and stores its progress bar and two text views in fields,
 * starts the download thread, and then creates the handler. downloadApk writes each chunk's
 * running byte count into the progress bar and sends an empty message to that handler, which
 * redraws both texts from the bar's progress and max. installApk builds a view intent with a
 * content URI on Android 7+ and a file URI below that. On Android 8+ it opens the unknown-sources
 * settings instead when installs are not allowed.
 */
package com.jalvaza.lewan.lib.appli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SpeedFormatter;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Class  : ApkUpdater.</p>
 * <p>
 * <p> 下载，安装新版本</p>
 *
 */
public class ApkUpdater {

    /**
     * Used to inflate the dialog, read the APK file name resource and start the install or
     * settings activities.
     */
    public Context context;
    private ProgressBar progressBar;
    private TextView totalText, progressText;
    /**
     * Messages carry no data; handleMessage reads the current values back from progressBar each
     * time.
     */
    private Handler handler;

    public ApkUpdater(Context context) {
        this.context = context;

    }

    public void showUpdateDialog(final CheckUpdateResponse response) {
        final Dialog dialog = new Dialog(context, R.style.app_add_dialog_style);
        View dialog_view = View.inflate(context, R.layout.dialog_apk_update_view, null);
        progressBar = (ProgressBar) dialog_view.findViewById(R.id.updateViewPbar);
        progressText = (TextView) dialog_view.findViewById(R.id.updateViewProgressText);
        totalText = (TextView) dialog_view.findViewById(R.id.updateViewTotal);
        dialog.setContentView(dialog_view);
        // The back key cannot close the dialog; it is dismissed only when the download thread
        // finishes or throws.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sized to the screen dimensions cached in DeviceInfo, so the dialog covers the whole
            // screen.
            layoutParams.height = DeviceInfo.screenHeight;
            layoutParams.width = DeviceInfo.screenWidth;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                // Any exception from the download or the install call dismisses the dialog and
                // shows the download-error toast.
                try {
                    File file = downloadApk(response.downloadUrl, progressBar);
                    AppUtils.installApk(context, file);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtil2.showToast(context, R.string.down_error);
                }
            }

        }.start();

        // The no-argument Handler constructor binds to the calling thread's Looper, so
        // handleMessage runs on the thread that called showUpdateDialog.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                // Bytes are converted to megabytes before formatting: progress 5,242,880 of max
                // 10,485,760 gives 5 and 10, shown with the text "50%".
                String cur = SpeedFormatter.formatWith(SpeedFormatter.twoDecimalFormat, progress / (1024 * 1024d));
                String total = SpeedFormatter.formatWith(SpeedFormatter.twoDecimalFormat, max / (1024 * 1024d));
                // 未知文件长度时max为0
                progressText.setText("已下载:" + (max > 0 ? progress * 100L / max : 0) + "%");
                totalText.setText(cur + "M/" + total + "M");
            }
        };

    }

    /**
     * Returns null without downloading when external storage is not mounted.
     */
    public File downloadApk(String downloadUrl, ProgressBar progressBar) throws Exception {
        File saveFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(ServerUrl.rewrite(downloadUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int cur = 0;
            conn.setConnectTimeout(5 * 1000);
            // getContentLength opens the connection, so the connect timeout has to be set before
            // this line.
            progressBar.setMax(conn.getContentLength());
            InputStream inputStream = conn.getInputStream();
            File tempFile = new File(StoragePaths.tmpDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            // The file name always comes from the same string resource, so each download
            // overwrites the previous APK in the temp directory.
            String fileName = context.getString(R.string.str_game_3g_navigation) + ".apk";
            saveFile = new File(tempFile.getPath(), fileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(saveFile);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int length;
            // Reads in 1 KB chunks; each chunk raises the bar's progress by its length and
            // triggers one UI refresh message.
            while ((length = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
                cur = cur + length;
                progressBar.setProgress(cur);
                handler.sendEmptyMessage(0);
            }
            outputStream.close();
            bis.close();
            inputStream.close();
        }
        return saveFile;
    }

    /**
     * The same install logic as the dialog path, but with the file first and the context second.
     */
    public void installApk(File apkFile, Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 没有在Activity Context中使用startActivity()需要加这句话,因为Activity是运行在task中.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.example.asus.customer.provider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置intent的data和Type属性。
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // On Android 8+ without permission to install unknown apps, the user is sent to
            // settings and the install intent is not started; the caller must call this again
            // afterwards.
            boolean haveInstallPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先获取是否有安装未知来源应用的权限
                haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {
                    openUnknownSourcesSettings(context);

                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        } else {
            // Below Android 7 the raw file URI is passed directly, with no FileProvider grant.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(Context context) {
        // The package: URI opens the settings page scoped to this app rather than the global list.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
