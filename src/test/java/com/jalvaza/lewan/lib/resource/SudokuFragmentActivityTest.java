/*
 * Opens SudokuFragmentActivity with a list of GameListItemInfo and the push flag in its intent,
 * then checks the grid, the "selected N games, M MB" summary and the one-key download button. open
 * gives game i the id "10"+(i+1) and a size of (i+1) MiB, so the totals in the summary can be
 * traced by hand, and total reads that summary. The last test starts PushLewanDataService instead,
 * waits for its notification and opens the activity from the notification's saved intent.
 */
package com.jalvaza.lewan.lib.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.service.PushLewanDataService;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grid of recommended games that the daily push opens (PushLewanDataService's notification intent). */
@RunWith(RobolectricTestRunner.class)
public class SudokuFragmentActivityTest {

    private static SudokuFragmentActivity open(int games) {
        TestEnv.server();
        ArrayList<GameListItemInfo> list = new ArrayList<>();
        for (int i = 0; i < games; i++) {
            GameListItemInfo g = new GameListItemInfo();
            // Ids run 101, 102, 103 for small counts. A tenth game would get "1010", which no test
            // here reaches.
            g.setId("10" + (i + 1));
            g.setName("游戏" + (i + 1));
            g.setPackage_name("com.example.g" + i);
            g.setCategory("休闲");
            // Sizes are in bytes: 1, 2 and 3 MiB for three games, which sum to the 6MB that the
            // summary shows.
            g.setFilesize(String.valueOf((i + 1) * 1024 * 1024));
            g.setDown_url("http://down.gamehub.example/apk/com.example.g" + i + ".apk");
            list.add(g);
        }
        // The list goes in as a serializable ArrayList under EXTRA_OBJECT, next to the same push
        // flag that the notification sets.
        Intent intent = new Intent().putExtra(SudokuFragmentActivity.EXTRA_OBJECT, list).putExtra("extra_from_push", true);
        return Robolectric.buildActivity(SudokuFragmentActivity.class, intent).setup().get();
    }

    private static String total(SudokuFragmentActivity a) {
        return ((TextView) a.findViewById(R.id.tv_content_total)).getText().toString();
    }

    @Test
    public void allGamesStartSelectedAndTappingOneLeavesItOut() {
        SudokuFragmentActivity a = open(3);
        GridLayout grid = a.findViewById(R.id.gl_apps);
        assertEquals(3, grid.getChildCount());
        assertEquals("游戏2", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
        // Every game starts selected: 3 games and 1+2+3 = 6 MB.
        assertEquals("已选 3 款游戏，共 6MB", total(a));

        // Tapping the third cell's item_layout unchecks it, which takes away its 3 MiB: 2 games
        // and 6−3 = 3 MB. A second tap puts it back.
        grid.getChildAt(2).findViewById(R.id.item_layout).performClick();
        assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.iv_delete)).isChecked());
        assertEquals("已选 2 款游戏，共 3MB", total(a));
        grid.getChildAt(2).findViewById(R.id.item_layout).performClick();
        assertEquals("已选 3 款游戏，共 6MB", total(a));
    }

    @Test
    public void installingWithNothingSelectedOnlyWarns() {
        SudokuFragmentActivity a = open(1);
        // With one game the only item_layout belongs to that game, so this tap leaves nothing
        // selected before the download button is pressed.
        a.findViewById(R.id.item_layout).performClick();
        a.findViewById(R.id.tv_a_key_download).performClick();
        TestEnv.idle();
        assertEquals(a.getString(R.string.soduku_lestest_select_one_app), ShadowToast.getTextOfLatestToast());
        // With nothing selected the button only shows the warning toast, and the activity does not
        // finish.
        assertFalse(a.isFinishing());
    }

    @Test
    public void theDailyPushOpensTheGridOfTheServersGames() {
        Application app = RuntimeEnvironment.getApplication();
        // started as AutoRefreshInfoReceiver's alarm starts it
        Intent start = new Intent(app, PushLewanDataService.class).putExtra(PushLewanDataService.EXTRA_FROM_PUSH, true);
        // startCommand(0, 1) passes no flags and start id 1, as the system would for the first
        // start.
        Robolectric.buildService(PushLewanDataService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can be posted after startCommand returns, so the test waits up to 5000
        // ms for it.
        assertTrue(TestEnv.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_data_notification_title), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // getSavedIntent gives the intent that tapping the notification's PendingIntent would
        // send, and that intent is then used to build the activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SudokuFragmentActivity.class.getName(), tap.getComponent().getClassName());
        SudokuFragmentActivity a = Robolectric.buildActivity(SudokuFragmentActivity.class, tap).setup().get();
        GridLayout grid = a.findViewById(R.id.gl_apps);
        assertTrue(grid.getChildCount() > 0);
        // The first cell must be the first game in the list that the service received from the
        // server.
        assertEquals("星际远征", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
    }
}
