package com.jalvaza.lewan.lib.common.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.BaseTranstanleActivity;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.resource.SoleActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.meldario.lwyx.TestEnv;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Downloads as the list buttons and the detail page start them (AppDownloadManager.startDownload), against the
 * stand-in server, with the system's part played here: FileDownloader's service bound in-process, the app's
 * DownloadStatusService created, free storage and the storage permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {

    private Application app;
    private ServiceController<FileDownloadService.SeparateProcessService> downloader;
    private ServiceController<DownloadStatusService> statusService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create();
        IBinder binder = downloader.get().onBind(bind);
        // service and app share one process here: the service's snapshots go straight to the app's side, as
        // FileDownloader's own launcher sets it up the first time only
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // FileProvider keeps the roots it first read; each test's files live in a new folder, as a new process would find
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        statusService = Robolectric.buildService(DownloadStatusService.class).create();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(StoragePaths.downloadDir, 1 << 20, 1 << 19, 1 << 19);
        // as LewanSdkInitializer.initServices does when the main screen starts
        DownloadConfig config = new DownloadConfig(BSApplication.getInstance());
        config.setTitle(StoragePaths.downloadDir);
        config.setRetryCount(3);
        AppDownloadManager.getInstance().init(config);
        waitFor(() -> false, 300);
    }

    /**
     * The downloader and the app keep singletons across tests: each test stops its downloads, lets the downloader's
     * delayed hand-overs run (a dropped one would stall its queue) and binds its own service, as a new process would.
     */
    @After
    public void tearDown() {
        FileDownloader.getImpl().pauseAll();
        waitFor(() -> false, 300);
        FileDownloader.getImpl().unBindService();
        statusService.destroy();
        downloader.destroy();
    }

    /** Lets the main looper's clock run (FileDownloader hands its callbacks over with short delays). */
    private static boolean waitFor(BooleanSupplier done, long millis) {
        return TestEnv.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return done.getAsBoolean();
        }, millis);
    }

    private static GameListItemInfo game(String id, String name, String pkg, String type, String url) {
        GameListItemInfo g = new GameListItemInfo();
        g.setId(id);
        g.setName(name);
        g.setPackage_name(pkg);
        g.setFilesize("2048");
        g.setFile_type(type);
        g.setVersion("1.1.0");
        g.setVersion_code("11");
        g.setDown_url(url);
        g.setIconurl("http://img.gamehub.example/icon/" + id + ".png");
        return g;
    }

    private Intent startedActivity(String action, Class<?> cls) {
        List<Intent> seen = new ArrayList<>();
        Intent found = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            seen.add(i);
            if ((action != null && action.equals(i.getAction()))
                    || (cls != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void aFinishedDownloadMovesToTheDownloadedTabAndPromptsTheInstall() {
        Intent[] prompt = new Intent[1];
        assertTrue(AppDownloadManager.getInstance().startDownload(game("101", "星际远征", "com.example.starquest", "apk",
                "http://down.gamehub.example/apk/com.example.starquest.apk"), "boutique"));
        assertTrue(waitFor(() -> (prompt[0] = startedActivity(Intent.ACTION_VIEW, null)) != null, 10000));

        assertEquals("application/vnd.android.package-archive", prompt[0].getType());
        assertTrue(new File(StoragePaths.downloadDir, "com.example.starquest.apk").length() > 0);
        AppResourceInfo stored = AppResourceInfoDB.getInstance().getAppResourceByDownId(
                String.valueOf(finished("com.example.starquest").appDownId));
        assertEquals(DownloadConstants.CODE_COMPLETE, stored.appStatus);

        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        TestEnv.idle();
        ViewPager pager = screen.get().findViewById(com.jalvaza.lewan.lib.R.id.vPager);
        pager.setCurrentItem(1);
        TestEnv.idle();
        assertTrue(TestEnv.shows(screen.get().getWindow().getDecorView(), "星际远征"));
    }

    @Test
    public void aDownloadPausedInTheListResumesFromTheStoredOffset() {
        assertTrue(AppDownloadManager.getInstance().startDownload(game("104", "慢速游戏", "com.example.slow", "apk",
                "http://down.gamehub.example/slow/com.example.slow.zip"), "boutique"));
        long id = AppDownloadManager.getInstance().findDownloadingByPackage("com.example.slow").appDownId;
        BaseDownloadTask task = AppDownloadManager.getInstance().getTask(id);
        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        assertTrue(waitFor(() -> task.getStatus() == 3 && task.getSmallFileSoFarBytes() > 0, 30000));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(notifications).size() > 0, 5000));
        assertTrue(TestEnv.shows(screen.get().getWindow().getDecorView(), "慢速游戏"));
        View row = screen.get().findViewById(com.jalvaza.lewan.lib.R.id.down_layout);

        row.performClick();
        assertTrue(waitFor(() -> task.getStatus() == -2, 5000));
        int offset = task.getSmallFileSoFarBytes();
        assertTrue(offset > 0 && offset < task.getSmallFileTotalBytes());
        waitFor(() -> false, 200);
        assertTrue(TestEnv.shows(screen.get().getWindow().getDecorView(), app.getString(com.jalvaza.lewan.lib.R.string.down_continue)));

        row.performClick();
        assertTrue(waitFor(() -> finished("com.example.slow") != null, 40000));
        // the resumed request asks for the rest from the offset stored at the pause (the list's figure may lag it)
        assertTrue(TestEnv.server().stored("download_ranges").stream()
                .map(r -> r.replaceAll(".*\"bytes=(\\d+)-\".*", "$1"))
                .filter(from -> from.matches("\\d+"))
                .mapToInt(Integer::parseInt)
                .anyMatch(from -> from >= offset && from < task.getSmallFileTotalBytes()));
        assertEquals(task.getSmallFileTotalBytes(), new File(StoragePaths.downloadDir, "com.example.slow.apk").length());
        screen.pause().stop().destroy();
    }

    @Test
    public void aDownloadStartedFromAListButtonShowsInTheRowAndFinishes() {
        TestEnv.server();
        SoleActivity sole = Robolectric.buildActivity(SoleActivity.class).setup().get();
        ViewPager pager = sole.findViewById(com.jalvaza.lewan.lib.R.id.pager_activity_online_boutique_crack);
        pager.setCurrentItem(1);
        PullToRefreshListView list = ((PagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(com.jalvaza.lewan.lib.R.id.lst_game);
        ListView rows = list.getRefreshableView();
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 8000));
        View row = rows.getAdapter().getView(1, null, rows); // position 0 is the pull-to-refresh header
        assertEquals("水果消消乐", ((TextView) row.findViewById(com.jalvaza.lewan.lib.R.id.tv_game_name)).getText().toString());

        row.findViewById(com.jalvaza.lewan.lib.R.id.xiazai_root).performClick();
        assertEquals(app.getString(com.jalvaza.lewan.lib.R.string.down_wait),
                ((TextView) row.findViewById(com.jalvaza.lewan.lib.R.id.tv_xiazai)).getText().toString());
        AppResourceInfo started = AppDownloadManager.getInstance().getDownloadingList().get(0);
        assertEquals("102", started.appResourceId);
        assertTrue(waitFor(() -> finished(started.appPackName) != null, 30000));
    }

    @Test
    public void aDownloadDeletedFromTheDownloadedTabLosesItsRecordAndFile() {
        assertTrue(AppDownloadManager.getInstance().startDownload(game("105", "待删游戏", "com.example.todelete", "apk",
                "http://down.gamehub.example/apk/com.example.todelete.apk"), "boutique"));
        assertTrue(waitFor(() -> finished("com.example.todelete") != null, 10000));
        long id = finished("com.example.todelete").appDownId;
        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        ((ViewPager) screen.get().findViewById(com.jalvaza.lewan.lib.R.id.vPager)).setCurrentItem(1);
        waitFor(() -> false, 200);

        View row = rowShowing(screen.get().getWindow().getDecorView(), "待删游戏");
        row.performLongClick();
        waitFor(() -> false, 200);
        assertNull(finished("com.example.todelete"));
        assertFalse(new File(StoragePaths.downloadDir, "com.example.todelete.apk").exists());
        assertFalse(TestEnv.shows(screen.get().getWindow().getDecorView(), "待删游戏"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aFailedDownloadIsReportedWithItsError() {
        assertTrue(AppDownloadManager.getInstance().startDownload(game("102", "失败的游戏", "com.example.broken", "apk",
                "http://down.gamehub.example/missing/com.example.broken.apk"), "boutique"));
        assertTrue(waitFor(() -> !TestEnv.server().stored("failure_reports").isEmpty(), 10000));
        AppResourceInfo info = AppDownloadManager.getInstance().findDownloadingByPackage("com.example.broken");
        // the failed state reaches the download's record (the list offers to continue it)
        assertTrue(waitFor(() -> AppResourceInfoDB.getInstance().getAppResourceByDownId(String.valueOf(info.appDownId))
                .appStatus == DownloadConstants.STATUS_FAILED, 5000));
        AppDownloadManager.getInstance().cancelTask(info.appDownId);

        assertTrue(TestEnv.server().stored("failure_reports").get(0).contains("404"));
    }

    @Test
    public void aDataPackIsUnzippedAfterItFinishes() {
        Intent[] unzip = new Intent[1];
        assertTrue(AppDownloadManager.getInstance().startDownload(game("103", "数据包游戏", "com.example.datapack", "wpk",
                "http://down.gamehub.example/pack/com.example.datapack.zip"), "boutique"));
        assertTrue(waitFor(() -> (unzip[0] = startedActivity(null, BaseTranstanleActivity.class)) != null, 10000));

        Robolectric.buildActivity(BaseTranstanleActivity.class, unzip[0]).setup();
        File extracted = new File(Environment.getExternalStorageDirectory(), "readme.txt");
        assertTrue(waitFor(extracted::exists, 10000));
    }

    private static AppResourceInfo finished(String pkg) {
        for (AppResourceInfo info : AppDownloadManager.getInstance().getFinishedList()) {
            if (pkg.equals(info.appPackName)) {
                return info;
            }
        }
        return null;
    }

    /** The list row that holds a text. */
    private static View rowShowing(View v, String text) {
        return TestEnv.find(v, x -> x.getId() == com.jalvaza.lewan.lib.R.id.rl_content && TestEnv.shows(x, text));
    }
}
