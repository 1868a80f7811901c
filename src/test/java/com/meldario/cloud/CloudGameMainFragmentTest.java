/*
 * Drives the cloud-game page, CloudGameMainFragment, under Robolectric and checks its lists
 * through their adapters: paging and pull-to-refresh, the favourites tab after sign-in, the
 * recent-plays screen, the play button's launch of WebGameActivity, and the page reached from the
 * main screen. Helpers find the visible CloudGameListFragment among the page's child fragments and
 * read its BaseQuickAdapter data, and host adds the page to a plain FragmentActivity and waits for
 * games. Polls lay out the decor view each time so the RecyclerView can bind rows.
 */
package com.meldario.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.cloud.activitys.UserNearestPlayActivity;
import com.meldario.cloud.activitys.WebGameActivity;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.meldario.cloud.fragment.CloudGameListFragment;
import com.meldario.lwyx.TestEnv;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudGameMainFragmentTest {

    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    /**
     * Exact specs of 480 by 3000 pixels give the tree a fixed, tall size; RecyclerView only
     * creates and binds rows during layout, so without this no row could be clicked and the list's
     * end could not be reached.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 3000);
    }

    /** The hot list: the first list page of the cloud page. */
    private static List<?> hot(CloudGameMainFragment cloud) {
        // The page has several list fragments; only one that has a view and the user-visible hint
        // counts. While none qualifies an empty list is returned, so a poll just tries again.
        for (Fragment f : cloud.getChildFragmentManager().getFragments()) {
            if (f instanceof CloudGameListFragment && f.getView() != null && f.getUserVisibleHint()) {
                RecyclerView rv = f.getView().findViewById(R.id.cloudGameList_recyclerView);
                return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
            }
        }
        return java.util.Collections.emptyList();
    }

    /** The cloud page hosted as the main screen hosts it (a fragment of a support activity), once its hot list has games. */
    private static CloudGameMainFragment host(FragmentActivity main) {
        CloudGameMainFragment page = new CloudGameMainFragment();
        // commitNow runs the transaction at once, so the page and its child list fragments exist
        // before the first poll.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A false result from idleUntil, meaning the hot list stayed empty up to the limit, fails
        // the test.
        assertTrue(TestEnv.idleUntil(() -> {
            layout(main.getWindow().getDecorView());
            return !hot(page).isEmpty();
        }, 8000));
        return page;
    }

    private static RecyclerView hotList(CloudGameMainFragment cloud) {
        for (Fragment f : cloud.getChildFragmentManager().getFragments()) {
            if (f instanceof CloudGameListFragment && f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.cloudGameList_recyclerView);
            }
        }
        // Null while no visible list fragment has a view yet.
        return null;
    }

    @Test
    public void theListLoadsItsNextPageAtItsEndAndAPullDownReloadsTheFirst() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudGameMainFragment page = host(main);
        // the stand-in has 11 cloud games, 10 a page: the first page's end loads the second
        assertTrue(TestEnv.idleUntil(() -> {
            layout(main.getWindow().getDecorView());
            return hot(page).size() == 11;
        }, 8000));
        // pulled down over the list
        View refresh = page.smartRefreshLayout;
        int[] list = new int[2];
        int[] box = new int[2];
        hotList(page).getLocationInWindow(list);
        refresh.getLocationInWindow(box);
        float x = 100;
        // y is the list's top measured from the refresh layout's top, plus 50, so the touch lands
        // inside the list: a list at window y 400 in a layout at window y 100 gives y = 350.
        float y = list[1] - box[1] + 50;
        long t = SystemClock.uptimeMillis();
        // A down, two moves 200 pixels apart and an up, 10 ms apart, make one 400-pixel downward
        // drag.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 400, 0));
        // A refresh keeps only the first page, so the count drops from 11 to 10.
        assertTrue(TestEnv.idleUntil(() -> hot(page).size() == 10, 5000));
    }

    @Test
    public void signingInFillsTheFavouritesTabAndLeavesTheHotListItsGames() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudGameMainFragment page = new CloudGameMainFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(TestEnv.idleUntil(() -> !hot(page).isEmpty(), 8000));
        // Copied so the later check compares against the games shown before sign-in, not against
        // whatever the adapter holds by then.
        List<?> games = new ArrayList<>(hot(page));
        TestEnv.signIn(main, "player1");
        // the favourites tab (the fourth) hears of the login and asks for player1's favourites: none
        Fragment favourites = page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("showType") == CloudGameListFragment.TYPE_FAVORITE).findFirst().get();
        TextView empty = favourites.getView().findViewById(R.id.cloudGameListNoDataText);
        assertTrue(TestEnv.idleUntil(() -> "暂时没有收藏游戏数据".equals(empty.getText().toString()), 5000));
        // List equality compares element by element, so sign-in must leave the same games in the
        // same order.
        assertEquals(games, hot(page));
    }

    @Test
    public void signingInOnTheRecentPlaysScreenListsNoFavouritesThere() {
        // a new account that has played nothing and keeps cloud game 101 among its favourites
        String name = TestEnv.registerUser("123456");
        // The token is read from data.token of the login answer and used to add game 101 to
        // favourites directly through the server.
        String token = TestEnv.post("user.softvendor.example/nativeapp/member/login", "username=" + name + "&password=123456")
                .getAsJsonObject("data").get("token").getAsString();
        TestEnv.post("api.gamehub.example/v1/member/favorite/add-resource", "resource_id=101&token=" + token);
        UserNearestPlayActivity recent = Robolectric.buildActivity(UserNearestPlayActivity.class).setup().get();
        TestEnv.signIn(recent, name);
        RecyclerView list = recent.findViewById(R.id.cloudGameList_recyclerView);
        // assertFalse means the list must stay empty for the whole 3000 ms, so the favourite never
        // shows up among recent plays.
        assertFalse(TestEnv.idleUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty(), 3000));
    }

    @Test
    public void aSignedInPlayPassesTheTokenCheckAndOpensTheGame() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signing in before the page is hosted means the play button is pressed by a signed-in
        // player.
        TestEnv.signIn(main, "player1");
        CloudGameMainFragment page = host(main);
        RecyclerView rv = hotList(page);
        // adapter position 0 is the list's header (the two top images)
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cloud_game_play).performClick();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        assertTrue(TestEnv.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(WebGameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("http://h5.gamehub.example/play/101/index.html", next[0].getStringExtra("cloud_game_play_h5_url"));
        assertEquals("101", next[0].getStringExtra("cloud_game_play_game_id"));
    }

    @Test
    public void theCloudPageListsPlayableCloudGames() {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        TestEnv.idle();
        main.findViewById(com.jalvaza.lewan.lib.R.id.rb_main_cloud).performClick();
        TestEnv.idle();
        CloudGameMainFragment cloud = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudGameMainFragment) {
                cloud = (CloudGameMainFragment) f;
            }
        }
        // The loop keeps the last match; this effectively final copy is what the lambda captures.
        CloudGameMainFragment page = cloud;
        assertTrue(TestEnv.idleUntil(() -> {
            layout(main.getWindow().getDecorView());
            return !hot(page).isEmpty();
        }, 8000));
        CloudGameItemBean first = (CloudGameItemBean) hot(page).get(0);
        assertTrue(first.getH5_url().startsWith("http://h5.gamehub.example/play/"));
    }
}
