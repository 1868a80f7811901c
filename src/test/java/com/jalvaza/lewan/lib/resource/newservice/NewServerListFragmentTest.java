/*
 * Checks the new-server screens through their ViewPager tabs. tab selects a page and returns its
 * fragment's view, list and rows reach that page's pull-to-refresh ListView and its unwrapped
 * adapter, and column waits for enough rows and reads one TextView from each. openFirst taps the
 * first row and returns the game id carried by the detail intent. Each test calls TestEnv.server
 * before building its activity.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-server lists: by day (GameNewServerActivity, NewServerActivity) and one game's own servers
 * (GameNewServerDetailActivity), each opened by an explicit intent with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewServerListFragmentTest {

    /**
     * The current item is set and the main looper idled before the adapter is asked for the
     * fragment, so the page at that index has had the chance to create its view; getView is read
     * straight off that fragment.
     */
    private static View tab(Activity a, int pagerId, int index) {
        ViewPager pager = a.findViewById(pagerId);
        pager.setCurrentItem(index);
        TestEnv.idle();
        return ((PagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The server list of that page of the pager. */
    private static ListView list(Activity a, int pagerId, int index) {
        return ((PullToRefreshListView) tab(a, pagerId, index).findViewById(R.id.lst_game)).getRefreshableView();
    }

    /**
     * Unwraps only when the ListView has added header or footer views, so this works on lists with
     * or without them. A missing adapter stays null, which column's wait treats as not ready.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The text of view {@code textId} in each row, once at least {@code min} rows are in. */
    private static List<String> column(ListView lv, int textId, int min) {
        // The wait needs at least min rows within 8000. The loop then reads every row present, so
        // any extra rows end up in the result and make the equality checks in the tests fail.
        assertTrue(TestEnv.idleUntil(() -> rows(lv) != null && rows(lv).getCount() >= min, 8000));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            // getView with no convertView builds a fresh row view for position i, so a row can be
            // read without being on screen.
            out.add(((TextView) rows(lv).getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static String openFirst(Activity a, ListView lv) {
        lv.performItemClick(null, 1, 0); // after the pull-to-refresh header
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    @Test
    public void serversByDayListTodaysAndComingServersAndOpenTheirGame() {
        TestEnv.server();
        GameNewServerActivity a = Robolectric.buildActivity(GameNewServerActivity.class).setup().get();
        ListView today = list(a, R.id.pager_activity_game_new_service, 0);
        assertEquals(Arrays.asList("星河1服", "群雄2服"), column(today, R.id.tv_server_name, 2));
        assertEquals(Arrays.asList("星际远征", "三国战记"), column(today, R.id.tv_server_game_name, 2));
        assertEquals("101", openFirst(a, today));

        ListView coming = list(a, R.id.pager_activity_game_new_service, 1);
        assertEquals(Arrays.asList("江湖3服", "星河2服", "极速1服"), column(coming, R.id.tv_server_name, 3));
    }

    @Test
    public void tappingARowsDownloadStartsItsDownload() {
        TestEnv.server();
        GameNewServerActivity a = Robolectric.buildActivity(GameNewServerActivity.class).setup().get();
        ListView today = list(a, R.id.pager_activity_game_new_service, 0);
        column(today, R.id.tv_server_name, 2);
        // The decor view is measured and laid out at 720 by 1280 so the list's rows exist as child
        // views for find to reach.
        TestEnv.layout(a.getWindow().getDecorView(), 720, 1280);
        View download = TestEnv.find(today, v -> v.getId() == R.id.ll_server_download_root);
        TestEnv.tap(download);
        assertEquals(a.getString(R.string.down_wait),
                ((TextView) download.findViewById(R.id.tv_server_download_status)).getText().toString());
        // The download view's tag is read as the package name and passed to
        // findDownloadingByPackage. A non-null result means the tap registered a download.
        assertTrue(AppDownloadManager.getInstance().findDownloadingByPackage((String) download.getTag()) != null);
    }

    @Test
    public void aGamesOwnServersAreListed() {
        TestEnv.server();
        Intent intent = new Intent().putExtra(GameNewServerDetailActivity.EXTRA_GAME_ID, "101");
        GameNewServerDetailActivity a = Robolectric.buildActivity(GameNewServerDetailActivity.class, intent).setup().get();
        ListView lv = list(a, R.id.pager_activity_game_new_service, 0);
        List<String> names = column(lv, R.id.tv_server_name, 2);
        // names.toString() is the failure message, so a mismatch prints the whole list. The next
        // check requires that a server of another game is left out.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("星河1服", "星河2服")));
        assertTrue(names.toString(), !names.contains("群雄2服"));
    }

    @Test
    public void newServerTabsListServersOfTheirType() {
        TestEnv.server();
        NewServerActivity a = Robolectric.buildActivity(NewServerActivity.class).setup().get();
        PullToRefreshListView list = tab(a, R.id.pager_activity_new_service, 1).findViewById(R.id.lst_game);
        ListView lv = list.getRefreshableView();
        // the second tab (type 2): the servers still to open
        assertEquals(Arrays.asList("武侠江湖", "星际远征", "极速赛车"), column(lv, R.id.tv_game_name, 3));
        assertEquals("108", openFirst(a, lv));
    }
}
