package com.jalvaza.lewan.lib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.meldario.lwyx.TestEnv;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The download screen's update page: the offered updates of installed games, as saved in app_update, and ignoring one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerFragmentTest {

    @Test
    public void theUpdatePageListsNewerVersionsOfInstalledGamesAndAnIgnoredOneMovesToTheIgnoredList() {
        install("com.example.starquest", 10);
        install("com.example.current", 12);
        NavigateDbOperator operator = NavigateDbOperator.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = operator.getDatabase(0);
        // newer than installed; same as installed; not installed
        operator.saveAppUpdates(db, Arrays.asList(update("星际远征", "com.example.starquest", 11),
                update("已是最新", "com.example.current", 12), update("未安装", "com.example.absent", 30)));

        ActivityController<Game_DownLoadActivity> screen = open();
        View page = screen.get().getWindow().getDecorView();
        assertTrue(shows(page, "星际远征"));
        assertFalse(shows(page, "已是最新"));
        assertFalse(shows(page, "未安装"));

        View row = rowShowing(page, "星际远征");
        row.findViewById(R.id.ignore_layout).performClick();
        TestEnv.idle();
        assertFalse(shows(page, "星际远征"));
        List<AppResourceInfo> ignored = operator.getIgnoredAppUpdates(db);
        assertEquals(1, ignored.size());
        assertEquals("com.example.starquest", ignored.get(0).appPackName);
        screen.pause().stop().destroy();

        ActivityController<Game_DownLoadActivity> again = open();
        View reopened = again.get().getWindow().getDecorView();
        assertFalse(shows(reopened, "星际远征"));
        again.get().findViewById(R.id.btn_ignore).performClick();
        TestEnv.idle();
        assertTrue(shows(reopened, "星际远征"));
    }

    private static ActivityController<Game_DownLoadActivity> open() {
        ActivityController<Game_DownLoadActivity> screen = Robolectric.buildActivity(Game_DownLoadActivity.class).setup();
        TestEnv.idle();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        TestEnv.idle();
        return screen;
    }

    private static AppResourceInfo update(String name, String pkg, int versionCode) {
        AppResourceInfo info = new AppResourceInfo();
        info.appResourceId = pkg;
        info.appName = name;
        info.appPackName = pkg;
        info.newVersionCode = versionCode;
        info.newVersionName = "1." + versionCode;
        info.newVersionSize = 2048;
        info.appDownloadStaticitcs = "http://down.gamehub.example/apk/" + pkg + ".apk";
        return info;
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The row (the list item's root) that holds a text. */
    private static View rowShowing(View v, String text) {
        if (v.getParent() instanceof android.widget.ListView && shows(v, text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
