package com.meldario.lwyx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.DownloadStatusService;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.meldario.lwyx.appli.LWViVoApplication;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application, on a device that is online over Wi-Fi (Robolectric's default network has no type
 * name, which a real device always gives) and has its shared storage mounted with room free, with the backend stand-in running and lewan.server pointing at it.
 */
public class TestApplication extends LWViVoApplication {

    @Override
    public void onCreate() {
        TestEnv.server();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // shared storage mounted, as on a phone (Robolectric's is a temporary folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test starts the app as a new process would: the singletons holding the last test's databases and
        // downloads go, FileDownloader lets go of the last test's service and hands its callbacks over afresh, and
        // FileProvider reads this test's folders
        for (String[] f : SINGLETONS) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), f[0]), f[1], null);
        }
        if (FileDownloadHelper.getAppContext() != null) {
            FileDownloader.getImpl().pauseAll();
            FileDownloader.getImpl().unBindService();
        }
        Object station = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClassLoader(), "com.liulishuo.filedownloader.FileDownloadMessageStation"), "getImpl");
        ReflectionHelpers.<java.util.Collection<?>>getField(station, "waitingQueue").clear();
        ReflectionHelpers.<java.util.Collection<?>>getField(station, "disposingList").clear();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        super.onCreate();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(StoragePaths.downloadDir, 1 << 20, 1 << 19, 1 << 19);
        // the system's part in the app's services: the download status service that the app starts here runs, and
        // FileDownloader's service (its own process on a phone) runs in-process for the main screen's bind, its
        // snapshots going straight to the app's side as they would come over the binder
        Robolectric.buildService(DownloadStatusService.class).create();
        Intent downloader = new Intent(this, FileDownloadService.SeparateProcessService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(downloader, downloader.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloader).create().get()
                        .onBind(downloader));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    private static final String[][] SINGLETONS = {
            {"com.jalvaza.lewan.lib.db.dbase.AppDatabase", "instance"},
            {"com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator", "sInstance"},
            {"com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB", "sAppResourceDB"},
            {"com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB", "searchHotKeyBeanDB"},
            {"com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB", "userInfoDb"},
            {"com.database.DaoManager", "instance"},
            {"com.jalvaza.lewan.lib.appli.LewanSdkInitializer", "instance"},
            {"com.jalvaza.lewan.lib.common.downloader.AppDownloadManager", "instance"},
            {"com.jalvaza.lewan.lib.common.downloader.DownloadNotifier", "instance"},
    };
}
