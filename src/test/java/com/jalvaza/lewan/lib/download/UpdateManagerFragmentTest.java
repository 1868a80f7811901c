package com.jalvaza.lewan.lib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.meldario.lwyx.TestEnv;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The download screen's update page: the server's newer versions of installed games, and ignoring one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerFragmentTest {

    @Test
    public void theUpdatePageListsTheServersNewerVersionsOfInstalledGamesAndAnIgnoredOneMovesToTheIgnoredList() {
        TestEnv.server();
        TestEnv.installPackage("com.example.starquest", 10); // the store has version 11
        TestEnv.installPackage("com.example.fruitmatch", 12); // the store has version 12
        TestEnv.installPackage("com.example.notinstore", 1);

        // made anew, as after a rotation, the screen restores its pages and lists the update
        ActivityController<Game_DownLoadActivity> screen = open().recreate();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        View page = screen.get().getWindow().getDecorView();
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(page, "星际远征"), 8000));
        assertFalse(TestEnv.shows(page, "水果消消乐"));

        View row = rowShowing(page, "星际远征");
        row.findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        assertFalse(TestEnv.shows(page, "星际远征"));
        NavigateDbOperator operator = NavigateDbOperator.getInstance(RuntimeEnvironment.getApplication());
        List<AppResourceInfo> ignored = operator.getIgnoredAppUpdates(operator.getDatabase(0));
        assertEquals(1, ignored.size());
        assertEquals("com.example.starquest", ignored.get(0).appPackName);
        screen.pause().stop().destroy();

        ActivityController<Game_DownLoadActivity> again = open();
        View reopened = again.get().getWindow().getDecorView();
        assertFalse(TestEnv.shows(reopened, "星际远征"));
        again.get().findViewById(R.id.btn_ignore).performClick();
        TestEnv.idle();
        assertTrue(TestEnv.shows(reopened, "星际远征"));
    }

    private static ActivityController<Game_DownLoadActivity> open() {
        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        TestEnv.idle();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        TestEnv.idle();
        return screen;
    }

    /** The list row that holds a text. */
    private static View rowShowing(View v, String text) {
        return TestEnv.find(v, x -> x.getParent() instanceof android.widget.ListView && TestEnv.shows(x, text));
    }
}
