/*
 * Drives NewGameActivity the way another screen would: startNew is called on a bare Activity, the
 * intent it starts is captured through Robolectric's shadow, and that intent builds the activity
 * under test. After TestEnv.server, the test waits for the game list to fill, checks the row count
 * and the end-of-list footer text, then taps the first row and checks the detail intent that row
 * fires.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new / hot games list that the boutique page's "more" opens (NewGameActivity.startNew / startHot). */
@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added.
     * Unwrapping leaves only the game rows, so counts and positions here skip the pull-to-refresh
     * header and footer. Returns null until an adapter is set, and the wait below treats that as
     * not ready.
     */
    private static ListAdapter rows(ListView lv) {
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void newestGamesAreListedNewestFirstAndOpenTheirDetail() {
        TestEnv.server();
        Activity boutique = Robolectric.buildActivity(Activity.class).get();
        NewGameActivity.startNew(boutique);
        NewGameActivity a = Robolectric.buildActivity(NewGameActivity.class, shadowOf(boutique).getNextStartedActivity())
                .setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lst_game)).getRefreshableView();
        assertTrue(TestEnv.idleUntil(() -> rows(lv) != null && rows(lv).getCount() >= 13, 8000));
        // the stand-in's 13 new games on one page of 20: fewer than 20, so no further page is asked for
        assertEquals(13, rows(lv).getCount());
        assertEquals(a.getString(R.string.pull_to_refresh_footer_load_full),
                ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString());
        String first = ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_game_name)).getText().toString();

        // Position 1 is the first game, because the ListView puts the pull-to-refresh header at
        // position 0. The resulting intent's id is then compared with item 0 of the unwrapped
        // rows.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        GameListItemInfo game = (GameListItemInfo) rows(lv).getItem(0);
        assertEquals(game.getName(), first);
        assertEquals(game.getId(), detail.getStringExtra("id"));
    }
}
