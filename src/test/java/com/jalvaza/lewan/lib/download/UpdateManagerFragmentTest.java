/*
 * Drives the update page of Game_DownLoadActivity, the third pager page, against TestEnv's local
 * server. TestEnv also installs packages with chosen version codes. A game is listed only when the
 * store's version is higher than the installed one. Ignoring a row moves it to the ignored list,
 * which NavigateDbOperator keeps in the database and btn_ignore shows. The tests also cover the
 * downloading label taken from StoragePaths.stringList, installing from an apk already in the
 * download folder, and rows leaving both lists once their update is installed while the screen is
 * paused.
 */
package com.jalvaza.lewan.lib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.meldario.lwyx.TestEnv;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The download screen's update page: the server's newer versions of installed games, ignoring one, and installing one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerFragmentTest {

    @Test
    public void theUpdatePageListsTheServersNewerVersionsOfInstalledGamesAndAnIgnoredOneMovesToTheIgnoredList() {
        // Each test brings up the server first, before any screen asks it for update data.
        TestEnv.server();
        TestEnv.installPackage("com.example.starquest", 10); // the store has version 11
        TestEnv.installPackage("com.example.fruitmatch", 12); // the store has version 12
        TestEnv.installPackage("com.example.notinstore", 1);

        // made anew, as after a rotation, the screen restores its pages and lists the update
        ActivityController<Game_DownLoadActivity> screen = open().recreate();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        View page = screen.get().getWindow().getDecorView();
        // Waits up to eight seconds: 星际远征 at 10 against the store's 11 is listed, while 水果消消乐 at
        // 12 against 12 is not.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(page, "星际远征"), 8000));
        assertFalse(TestEnv.shows(page, "水果消消乐"));

        View row = rowShowing(page, "星际远征");
        // Ignoring takes the row off the update list at once and stores the package as ignored.
        row.findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        assertFalse(TestEnv.shows(page, "星际远征"));
        NavigateDbOperator operator = NavigateDbOperator.getInstance(RuntimeEnvironment.getApplication());
        List<AppResourceInfo> ignored = operator.getIgnoredAppUpdates(operator.getDatabase(0));
        assertEquals(1, ignored.size());
        assertEquals("com.example.starquest", ignored.get(0).appPackName);
        // Destroying the screen means the next open has to read the ignored state back from the
        // database.
        screen.pause().stop().destroy();

        ActivityController<Game_DownLoadActivity> again = open();
        View reopened = again.get().getWindow().getDecorView();
        assertFalse(TestEnv.shows(reopened, "星际远征"));
        // btn_ignore switches to the ignored list, where the game now appears.
        again.get().findViewById(R.id.btn_ignore).performClick();
        TestEnv.idle();
        assertTrue(TestEnv.shows(reopened, "星际远征"));

        // while its update downloads (AppDownloader lists the running downloads by package) the row says so
        StoragePaths.stringList.add("com.example.starquest");
        // The finally block takes the package out of the static list even when the assertion
        // fails, so it does not linger.
        try {
            // The adapter has to rebind its rows to pick up the changed list, and the layout pass
            // at 720 by 1280 makes the ListView create them again.
            ListView ignoredList = (ListView) rowShowing(reopened, "星际远征").getParent();
            ((BaseAdapter) ignoredList.getAdapter()).notifyDataSetChanged();
            TestEnv.layout(reopened, 720, 1280);
            assertEquals(again.get().getString(R.string.update_downloading),
                    ((TextView) rowShowing(reopened, "星际远征").findViewById(R.id.up_text)).getText().toString());
        } finally {
            StoragePaths.stringList.remove("com.example.starquest");
        }
    }

    @Test
    public void anIgnoredUpdateReadyToInstallOpensTheInstallerOnce() throws Exception {
        TestEnv.server();
        // Storage permissions are granted so the screen may read the apk from the download folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TestEnv.installPackage("com.example.starquest", 10);
        // the update's apk in the download folder, under the package name as that folder names apks
        byte[] apk;
        // The apk bytes come from the server's download path for this package.
        try (InputStream in = new URL(TestEnv.server().baseUrl() + "/down.gamehub.example/apk/com.example.starquest.apk").openStream()) {
            apk = in.readAllBytes();
        }
        Files.write(new File(PathUtils.getDownloadDir(), "com.example.starquest").toPath(), apk);
        ActivityController<Game_DownLoadActivity> screen = open().recreate();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        View page = screen.get().getWindow().getDecorView();
        // Here the test only needs the row to exist before ignoring it.
        assertTrue(TestEnv.idleUntil(() -> rowShowing(page, "星际远征") != null, 8000));
        rowShowing(page, "星际远征").findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        screen.pause().stop().destroy();

        ActivityController<Game_DownLoadActivity> again = open();
        again.get().findViewById(R.id.btn_ignore).performClick();
        TestEnv.idle();
        View row = rowShowing(again.get().getWindow().getDecorView(), "星际远征");
        // With the apk already on disk, the ignored row offers install instead of a download.
        assertEquals(again.get().getString(R.string.down_anzhuang), ((TextView) row.findViewById(R.id.up_text)).getText().toString());
        row.findViewById(R.id.up_layout).performClick();
        // The condition never holds, so this just runs the main looper for about a second, letting
        // delayed work start its activities before they are counted.
        TestEnv.idleUntil(() -> false, 1000);
        int installers = 0;
        // Drains every started activity and counts the ACTION_VIEW ones; exactly one means a
        // single click opens the installer once and not twice.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            installers += Intent.ACTION_VIEW.equals(i.getAction()) ? 1 : 0;
        }
        assertEquals(1, installers);
    }

    @Test
    public void aGameUpdatedWhileTheListsAreOpenLeavesThemAndTheNextGameShows() {
        TestEnv.server();
        TestEnv.installPackage("com.example.threekingdoms", 13); // the store has version 14
        TestEnv.installPackage("com.example.pixelfarm", 14); // the store has version 15
        ActivityController<Game_DownLoadActivity> screen = open();
        View page = screen.get().getWindow().getDecorView();
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(page, "像素农场"), 8000));
        // Both games get ignored, so each leaves the update list for the ignored list.
        rowShowing(page, "三国战记").findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        rowShowing(page, "像素农场").findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        screen.pause().stop().destroy();

        // Two more updates installed after the first screen closed fill the update list on the
        // next open.
        TestEnv.installPackage("com.example.starquest", 10); // the store has version 11
        TestEnv.installPackage("com.example.speedrace", 12); // the store has version 13
        ActivityController<Game_DownLoadActivity> again = open();
        View shown = again.get().getWindow().getDecorView();
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(shown, "极速赛车"), 8000));
        // the user installs the updates of the first game of each list and comes back
        again.pause();
        // Versions change between pause and resume, so the resume has to recheck what is
        // installed.
        TestEnv.installPackage("com.example.starquest", 11);
        TestEnv.installPackage("com.example.threekingdoms", 14);
        again.resume();
        TestEnv.idle();
        // 星际远征 is now at 11, equal to the store, so it leaves the update list while 极速赛车 at 12
        // against 13 stays.
        assertFalse(TestEnv.shows(shown, "星际远征"));
        assertTrue(TestEnv.shows(shown, "极速赛车"));
        again.get().findViewById(R.id.btn_ignore).performClick();
        TestEnv.idle();
        // 三国战记 at 14 matches the store and leaves the ignored list; 像素农场 at 14 against 15 remains.
        assertFalse(TestEnv.shows(shown, "三国战记"));
        assertTrue(TestEnv.shows(shown, "像素农场"));
    }

    /**
     * Opens the activity and lets its first loads run. It then turns the pager to item 2, the
     * update page, and idles again.
     */
    private static ActivityController<Game_DownLoadActivity> open() {
        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        TestEnv.idle();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        TestEnv.idle();
        return screen;
    }

    /** The list row that holds a text. */
    private static View rowShowing(View v, String text) {
        // A row is any view whose direct parent is a ListView and that shows the text somewhere
        // inside it.
        return TestEnv.find(v, x -> x.getParent() instanceof android.widget.ListView && TestEnv.shows(x, text));
    }
}
