package com.jalvaza.lewan.lib.common.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseTranstanleActivity;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.common.view.LoadingButton.LoadingState;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.meldario.lwyx.TestEnv;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Downloads as a user starts them in the store, launched as the launcher starts it, against the stand-in: a list
 * row's button (the find page's first list) and a game's detail button, then the download screen (the find page's
 * download icon) with its tabs, and the notification. The stand-in serves each game's apk; 王者征途's file comes
 * slowly and 数独大师's is missing (stubs/server/data/games.json). The user has let the app use storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {

    private Application app;
    private ActivityController<VivoGame_MainActivity> mainScreen;
    private VivoGame_MainActivity main;
    private View list;

    @Before
    public void openTheStore() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
    }

    /** Starts the store from the launcher and waits for its first list. */
    private void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashLoadingActivity.class);
        Activity splash = Robolectric.buildActivity(SplashLoadingActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mainScreen = Robolectric.buildActivity(VivoGame_MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup();
        main = mainScreen.get();
        ViewPager pages = main.findViewById(R.id.vPager);
        list = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        // the store sets its downloader up shortly after it opens (FileDownloader's service bound, the saved
        // downloads read), and its first list fills
        assertTrue(waitFor(() -> FileDownloader.getImpl().isServiceConnected()
                && list.findViewWithTag("com.example.sudokumaster") != null, 30000));
        waitFor(() -> false, 500);
    }

    /** Idles the main looper with its clock running (the app and the downloader hand work over with delays). */
    private static boolean waitFor(BooleanSupplier done, long millis) {
        return TestEnv.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return done.getAsBoolean();
        }, millis);
    }

    /** Taps the download button of the game's row in the list. */
    private void tapDownload(String packageName) {
        list.findViewWithTag(packageName).performClick();
    }

    /** The label of the download button of the game's row in the list. */
    private String label(String packageName) {
        return ((TextView) list.findViewWithTag(packageName).findViewById(R.id.tv_xiazai)).getText().toString();
    }

    /** The last activity started with that action or of that class since the last look, or null. */
    private Intent started(String action, Class<?> cls) {
        Intent found = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if ((action != null && action.equals(i.getAction()))
                    || (cls != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) {
                found = i;
            }
        }
        return found;
    }

    /** Opens the download screen from the find page's download icon, on the tab of that title. */
    private View openDownloads(String tab) {
        main.findViewById(R.id.btn_download_badge).performClick();
        Game_DownLoadActivity screen = Robolectric.buildActivity(Game_DownLoadActivity.class,
                started(null, Game_DownLoadActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        TestEnv.find(screen.findViewById(R.id.sliding_tab_layout),
                v -> v instanceof TextView && tab.contentEquals(((TextView) v).getText())).performClick();
        waitFor(() -> false, 200);
        return root;
    }

    private static File apk(String packageName) {
        return new File(StoragePaths.downloadDir, packageName + ".apk");
    }

    @Test
    public void aDownloadStartedFromAListButtonFinishesAndPromptsTheInstall() {
        tapDownload("com.example.magicschool");
        assertEquals(app.getString(R.string.down_wait), label("com.example.magicschool"));

        Intent[] prompt = new Intent[1];
        assertTrue(waitFor(() -> (prompt[0] = started(Intent.ACTION_VIEW, null)) != null, 10000));
        assertEquals("application/vnd.android.package-archive", prompt[0].getType());
        // the row then offers to install the apk, which stays
        assertTrue(waitFor(() -> app.getString(R.string.down_anzhuang).equals(label("com.example.magicschool")), 5000));
        assertTrue(apk("com.example.magicschool").length() > 0);
    }

    @Test
    public void aDownloadStartedFromAGamesDetailShowsInTheDownloadedTab() {
        ListView rows = list.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GameListItemInfo && "漂移之王".equals(((GameListItemInfo) item).getName())) {
                rows.performItemClick(null, i, 0);
            }
        }
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                started(null, GameDetailActivity.class)).setup().get();
        assertTrue(waitFor(() -> TestEnv.shows(detail.getWindow().getDecorView(), "漂移之王"), 5000));
        LoadingButton button = detail.findViewById(R.id.btn_loading);
        button.findViewById(R.id.btn_control).performClick();

        assertTrue(waitFor(() -> button.getCurrState() == LoadingState.STATUS_LOAD_COMPLETE, 10000));
        assertTrue(waitFor(() -> started(Intent.ACTION_VIEW, null) != null, 5000));
        detail.finish();
        View downloaded = openDownloads("已下载");
        assertTrue(TestEnv.shows(downloaded, "漂移之王"));
        assertTrue(apk("com.example.driftking").length() > 0);
    }

    @Test
    public void aDownloadedGameDeletedFromTheDownloadedTabLosesItsFile() {
        tapDownload("com.example.magicschool");
        assertTrue(waitFor(() -> app.getString(R.string.down_anzhuang).equals(label("com.example.magicschool")), 10000));
        View downloaded = openDownloads("已下载");

        TestEnv.find(downloaded, v -> v.getId() == R.id.rl_content && TestEnv.shows(v, "魔法学院")).performLongClick();
        waitFor(() -> false, 200);
        assertFalse(TestEnv.shows(downloaded, "魔法学院"));
        assertFalse(apk("com.example.magicschool").exists());
    }

    @Test
    public void aDownloadPausedInTheDownloadingTabResumesWhereItLeftOff() {
        tapDownload("com.example.kingroad");
        View downloading = openDownloads("下载中");
        assertTrue(waitFor(() -> TestEnv.shows(downloading, app.getString(R.string.down_pause)), 10000));
        TestEnv.layout(downloading, 720, 1280);
        View row = TestEnv.find(downloading, v -> v.getId() == R.id.down_layout);
        // the row spans the screen's width, its button at the right edge
        assertEquals(720, ((View) row.getParent()).getWidth());

        row.performClick();
        assertTrue(waitFor(() -> TestEnv.shows(downloading, app.getString(R.string.down_continue)), 5000));
        assertTrue(waitFor(row::isEnabled, 5000));
        row.performClick();
        assertTrue(waitFor(() -> !TestEnv.shows(downloading, "王者征途"), 10000));
        // the resumed request asked for the rest only, from where the pause left off
        int from = TestEnv.server().stored("download_ranges").stream()
                .filter(r -> r.contains("com.example.kingroad"))
                .mapToInt(r -> Integer.parseInt(r.replaceAll(".*\"bytes=(\\d+)-.*", "$1")))
                .max().orElse(0);
        assertTrue(from > 0 && apk("com.example.kingroad").length() > from);
    }

    @Test
    public void aRunningDownloadShowsInTheListAndTheNotificationAlsoWhenTheStoreIsOpenedAgain() {
        tapDownload("com.example.kingroad");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1, 10000));
        // the user leaves the store (back) and opens it again from the launcher while the download runs
        mainScreen.pause().stop().destroy();
        launch();
        View downloading = openDownloads("下载中");
        assertTrue(TestEnv.shows(downloading, "王者征途"));
        assertTrue(TestEnv.shows(downloading, app.getString(R.string.down_pause)));
        waitFor(() -> false, 2000);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aFailedDownloadIsReportedAndStaysFailed() {
        tapDownload("com.example.sudokumaster");
        assertTrue(waitFor(() -> TestEnv.server().stored("failure_reports").stream().anyMatch(r -> r.contains("404")), 10000));
        waitFor(() -> false, 1000);
        // its record keeps the failed state, and the download screen offers to continue it
        AppResourceInfo record = AppDownloadManager.getInstance().findDownloadingByPackage("com.example.sudokumaster");
        assertEquals(DownloadConstants.STATUS_FAILED, record.appStatus);
        assertEquals(DownloadConstants.STATUS_FAILED,
                AppResourceInfoDB.getInstance().getAppResourceByDownId(String.valueOf(record.appDownId)).appStatus);
        View downloading = openDownloads("下载中");
        assertTrue(TestEnv.shows(downloading, "数独大师"));
        assertTrue(TestEnv.shows(downloading, app.getString(R.string.down_continue)));
    }

    @Test
    public void aDataPackIsUnzippedAfterItFinishes() {
        // no game of the stand-in's is a data pack: one is handed to the manager as a list row hands its game
        GameListItemInfo pack = new GameListItemInfo();
        pack.setId("103");
        pack.setName("数据包游戏");
        pack.setPackage_name("com.example.datapack");
        pack.setFilesize("2048");
        pack.setFile_type("wpk");
        pack.setVersion_code("11");
        pack.setDown_url("http://down.gamehub.example/pack/com.example.datapack.zip");
        assertTrue(AppDownloadManager.getInstance().startDownload(pack, "boutique"));
        Intent[] unzip = new Intent[1];
        assertTrue(waitFor(() -> (unzip[0] = started(null, BaseTranstanleActivity.class)) != null, 10000));

        Robolectric.buildActivity(BaseTranstanleActivity.class, unzip[0]).setup();
        File extracted = new File(Environment.getExternalStorageDirectory(), "readme.txt");
        assertTrue(waitFor(extracted::exists, 10000));
    }
}
