/*
 * Checks that the download badge hides itself when no records are counted and otherwise shows the
 * number of counted download records in the database.
 */
package com.jalvaza.lewan.lib.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadBadgeButtonTest {

    /**
     * Each call writes one record with the given status through updateAppResourceInfo, and the
     * badge counts those records.
     */
    private static void record(String id, int status) {
        AppResourceInfo info = new AppResourceInfo();
        info.appResourceId = id;
        info.appName = "game " + id;
        info.appPackName = "com.game" + id;
        info.appStatus = status;
        AppResourceInfoDB.getInstance().updateAppResourceInfo(info);
    }

    @Test
    public void theBadgeCountsTheDownloadTasksKeptByTheDownloads() {
        DownloadBadgeButton none = new DownloadBadgeButton(RuntimeEnvironment.getApplication());
        // Child 1 is the count text; it starts hidden because no record exists yet.
        TextView badge = (TextView) none.getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        // the badge counts records in states 1, 2, -1 and -2 (the download adapters write them); 0 is not counted
        record("1", 1);
        record("2", 2);
        record("3", -1);
        record("4", -2);
        record("5", 0);
        // updateBadge re-reads the records. Of the five written, four have counted states, so the
        // text is "4".
        none.updateBadge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());
    }
}
