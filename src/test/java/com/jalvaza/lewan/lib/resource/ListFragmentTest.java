/*
 * Drives each special-list activity through Robolectric and checks the games on its pager tabs.
 * start builds an activity after calling TestEnv.server(). page switches the ViewPager and takes
 * the tab fragment's pull-to-refresh list out of the PagerAdapter. names waits until the unwrapped
 * adapter holds enough rows, then reads every row's game name. openFirst, scrollToEnd and games
 * act on a list returned by page, so page must run first, or the fragment's view can still be
 * null.
 */
package com.jalvaza.lewan.lib.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueBigGameActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueChinesizationActivity;
import com.jalvaza.lewan.lib.resource.online.OnlineGameActivity;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabbed special lists (sole, VIP, cloud games, online games, big games, chinesized), each page a ListFragment
 * over the stand-in's lists, opened as the boutique page opens them (a plain intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /**
     * TestEnv.server() runs before the build so its setup is in place when setup() takes the
     * activity through create, start and resume and the tab fragments are attached.
     */
    private static <T extends Activity> T start(Class<T> c) {
        TestEnv.server();
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Switches the pager to tab {@code index} and returns that page's pull-to-refresh list. */
    private static PullToRefreshListView page(Activity a, int pagerId, int index) {
        ViewPager pager = a.findViewById(pagerId);
        pager.setCurrentItem(index);
        // Lets the pager's pending fragment work run; without it getView() on the newly selected
        // page's fragment can still return null.
        TestEnv.idle();
        View root = ((PagerAdapter) pager.getAdapter()).getItem(index).getView();
        return root.findViewById(R.id.lst_game);
    }

    private static ListAdapter games(PullToRefreshListView view) {
        ListAdapter adapter = view.getRefreshableView().getAdapter();
        // The ListView wraps its adapter in a HeaderViewListAdapter because of the pull-to-refresh
        // header at position 0, so unwrapping gives a count of games only. A null result means the
        // fragment has not set an adapter yet, which lets callers keep waiting instead of failing.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** The game names of the page once its games are in (at least {@code min}). */
    private static List<String> names(PullToRefreshListView view, int min) {
        // Waits up to 8000 ms and asserts on the result, so a timeout fails the test instead of
        // reading a short list. games(view) is read again on each check because the adapter can
        // still be null on the first pass.
        assertTrue(TestEnv.idleUntil(() -> games(view) != null && games(view).getCount() >= min, 8000));
        ListView lv = view.getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games(view).getCount(); i++) {
            // getView(i, null, lv) inflates a fresh row for each position instead of reading the
            // visible children, so rows scrolled off screen are read as well.
            names.add(((TextView) games(view).getView(i, null, lv).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return names;
    }

    /** Clicks the list's first game; returns the id that GameDetailActivity is opened with. */
    private static String openFirst(Activity a, PullToRefreshListView view) {
        ListView lv = view.getRefreshableView();
        lv.performItemClick(null, 1, 0); // position 0 is the pull-to-refresh header
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    /** The user scrolls to the list's end. */
    private static void scrollToEnd(PullToRefreshListView view) {
        ListView lv = view.getRefreshableView();
        // Uses the wrapping adapter's count, which includes the header and any footer, so the
        // reported window reaches the real last row.
        int count = lv.getAdapter().getCount();
        // Reports rows 0 to count as visible, putting the last row on screen. The idle state that
        // follows plays the end of a scroll, which the list answers by asking for the next page.
        view.onScroll(lv, 0, count, count);
        view.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void soleListsTheCrackedGamesAndOpensOne() {
        SoleActivity a = start(SoleActivity.class);
        PullToRefreshListView tab = page(a, R.id.pager_activity_online_boutique_crack, 1);
        // containsAll ignores order and any extra games, so the check holds however the server
        // sorts the list.
        assertTrue(names(tab, 6).containsAll(Arrays.asList("水果消消乐", "地牢猎人", "塔防守卫", "泡泡龙传奇", "坦克大战", "漂移之王")));
        // Clicking the first game row must start GameDetailActivity with that game's id, here
        // "102".
        assertEquals("102", openFirst(a, tab));
        // the first tab holds its list under the rebate tips
        View tips = ((PagerAdapter) ((ViewPager) a.findViewById(R.id.pager_activity_online_boutique_crack))
                .getAdapter()).getItem(0).getView();
        assertTrue(((TextView) tips.findViewById(R.id.tv_tips)).getText().toString().startsWith("特别提醒"));
        // The tips tab's list is read through the same helper and must hold exactly six games.
        assertEquals(6, names(tips.findViewById(R.id.lst_game), 6).size());
    }

    @Test
    public void vipCloudOnlineAndChinesizedListTheirGames() {
        TypeVipActivity vip = start(TypeVipActivity.class);
        PullToRefreshListView vipTab = page(vip, R.id.pager_activity_online_boutique_crack, 2);
        assertTrue(names(vipTab, 4).containsAll(Arrays.asList("星际远征", "三国战记", "武侠江湖", "仙剑奇缘")));
        assertEquals("101", openFirst(vip, vipTab));

        TypeCloudGameActivity cloud = start(TypeCloudGameActivity.class);
        PullToRefreshListView cloudTab = page(cloud, R.id.pager_activity_online_boutique_crack, 1);
        assertTrue(names(cloudTab, 10).containsAll(Arrays.asList("星际远征", "极速赛车", "像素农场", "足球经理", "泡泡龙传奇", "篮球巨星", "甜品物语", "数独大师",
                "漂移之王", "魔法学院")));
        assertEquals("101", openFirst(cloud, cloudTab));

        OnlineGameActivity online = start(OnlineGameActivity.class);
        PullToRefreshListView onlineTab = page(online, R.id.pager_activity_online_game, 2);
        assertTrue(names(onlineTab, 9).containsAll(Arrays.asList("星际远征", "三国战记", "王者征途")));
        assertEquals("101", openFirst(online, onlineTab));

        Find_BoutiqueChinesizationActivity chinese = start(Find_BoutiqueChinesizationActivity.class);
        PullToRefreshListView chineseTab = page(chinese, R.id.pager_activity_online_boutique_crack, 1);
        assertTrue(names(chineseTab, 4).containsAll(Arrays.asList("像素农场", "方块世界", "塔防守卫", "坦克大战")));
        assertEquals("105", openFirst(chinese, chineseTab));
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilTheLastOne() {
        Find_BoutiqueBigGameActivity a = start(Find_BoutiqueBigGameActivity.class);
        PullToRefreshListView list = page(a, R.id.pager_activity_online_boutique_crack, 0);
        // Pages come in tens, so with 23 games the loads go 10, then 20, then 23 after the second
        // scroll.
        assertEquals(10, names(list, 10).size());
        scrollToEnd(list);
        assertEquals(20, names(list, 20).size());
        scrollToEnd(list);
        int total = TestEnv.server().stored("games").size(); // 23: the big-game page lists every game
        List<String> all = names(list, total);
        assertEquals(total, all.size());
        // Equal distinct and total counts show that no page was appended twice while scrolling.
        assertEquals(total, all.stream().distinct().count());
        TextView footer = list.findViewById(R.id.listview_foot_more);
        assertEquals("已全部加载", footer.getText().toString());
        // the last page came: scrolling further asks for nothing more
        scrollToEnd(list);
        // The condition is never true, so this just keeps idling for 1000 ms to give any extra
        // page request time to land. The result is ignored on purpose.
        TestEnv.idleUntil(() -> false, 1000);
        assertEquals(total, games(list).getCount());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyState() {
        TestEnv.server().setListEmpty("vip", true);
        // try/finally switches the vip list back even when an assertion fails, so later tests see
        // its games again.
        try {
            TypeVipActivity a = start(TypeVipActivity.class);
            PullToRefreshListView list = page(a, R.id.pager_activity_online_boutique_crack, 1);
            // The empty-state view is a sibling of the list under the same parent, not a child of
            // the list.
            View root = (View) list.getParent();
            View empty = root.findViewById(R.id.game_list_no_network_view);
            assertTrue(TestEnv.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 8000));
            assertEquals(View.GONE, list.getVisibility());
            // The adapter is set but holds zero games, so games(list) is not null here.
            assertEquals(0, games(list).getCount());
        } finally {
            TestEnv.server().setListEmpty("vip", false);
        }
    }
}
