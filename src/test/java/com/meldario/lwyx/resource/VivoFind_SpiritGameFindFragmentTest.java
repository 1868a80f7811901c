package com.meldario.lwyx.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueBigGameActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueChinesizationActivity;
import com.jalvaza.lewan.lib.resource.newservice.GameNewServerActivity;
import com.jalvaza.lewan.lib.resource.newservice.NewServerActivity;
import com.jalvaza.lewan.lib.resource.predict.Predict1Activity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.meldario.lwyx.R;
import com.meldario.lwyx.TestEnv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The find page's five tabs on the store's main screen, each switched to as a user does (tapping its title) and
 * filled from the stand-in (stubs/server/data): boutique, new, hot, category and topic.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoFind_SpiritGameFindFragmentTest {

    /**
     * The screen each test drives; openMainScreen sets it before each test, and the recreate test
     * replaces it with a rebuilt one.
     */
    private VivoGame_MainActivity main;

    @Before
    public void openMainScreen() {
        TestEnv.server();
        main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
    }

    @Test
    public void boutiqueFillsItsBestListAndOpensTheTappedGame() {
        View page = openTab("精品");
        ListView list = list(page);
        // under the header, the best list's first page: the stand-in's ten most downloaded games
        assertTrue(TestEnv.idleUntil(() -> games(list).size() == 10, 20000));
        assertEquals("钓鱼达人", games(list).get(0));
        // the header's guide row: the first article of the recommendation's guide block
        assertTrue(TestEnv.shows(page, "星际远征新手攻略"));
        // With header views the adapter counts the headers first, so position
        // getHeaderViewsCount() is the first game row, not position 0.
        int first = list.getHeaderViewsCount();
        GameListItemInfo game = (GameListItemInfo) list.getAdapter().getItem(first);
        // A null view and id 0 are enough, because the item listener is only given the position to
        // find the game.
        list.performItemClick(null, first, 0);
        // This takes the intent off the shadow's queue; the detail screen is never actually
        // created here.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(game.getId(), detail.getStringExtra("id"));
    }

    @Test
    public void boutiqueEntriesOpenTheirLists() {
        View page = openTab("精品");
        // each entry's word, the screen it opens and a row its list shows from the stand-in
        Object[][] entries = {{"开服", GameNewServerActivity.class, "星河1服"}, {"开服开测", NewServerActivity.class, "武侠江湖"},
                {"新游预告", Predict1Activity.class, "三国战记"}, {"大型游戏", Find_BoutiqueBigGameActivity.class, "地牢猎人"},
                {"小游戏", Find_BoutiqueChinesizationActivity.class, "像素农场"}};
        for (Object[] entry : entries) {
            // TestEnv.tap rejects a view with no size, and a freshly built screen has not been
            // laid out, so the decor view is laid out again before every tap.
            TestEnv.layout(main.getWindow().getDecorView(), 720, 1280);
            TestEnv.tap(TestEnv.find(page, v -> v instanceof TextView && entry[0].equals(((TextView) v).getText().toString())));
            Intent open = shadowOf(main).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) entry[1];
            assertEquals(screenClass.getName(), open.getComponent().getClassName());
            // The opened screen is built from the captured intent, so it receives the same extras
            // the page passed.
            View screen = Robolectric.buildActivity(screenClass, open).setup().get().getWindow().getDecorView();
            // layout always returns true, so each poll lays the screen out again and rows made
            // from newly arrived data get measured; entry[2] names the row in the failure message.
            assertTrue((String) entry[2], TestEnv.idleUntil(() -> TestEnv.layout(screen, 720, 1280) && TestEnv.shows(screen, (String) entry[2]), 20000));
        }
    }

    @Test
    public void boutiqueBannersTurnAgainWhenTheFindPageIsShownAgain() {
        View root = main.getWindow().getDecorView();
        // A one-slot array, because a lambda cannot assign to a local variable; the poll below
        // stores the banner pager in it once it is found.
        ViewPager[] ads = new ViewPager[1];
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(root, 720, 1280)
                && (ads[0] = (ViewPager) TestEnv.find(root, v -> v.getId() == R.id.vp_ad_boutique_list_header)) != null
                && ads[0].getAdapter() != null && ads[0].getAdapter().getCount() > 1, 20000));
        // Switching to the information tab and back to find hides the find page and then shows it
        // again.
        main.findViewById(R.id.rb_main_information).performClick();
        TestEnv.idle();
        main.findViewById(R.id.rb_main_find).performClick();
        TestEnv.idle();
        int shown = ads[0].getCurrentItem();
        // Moving the paused looper's clock forward 3.5 s runs the delayed callbacks that fall due
        // in that time, including any banner turn scheduled when the page was shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(ads[0].getCurrentItem() != shown);
    }

    @Test
    public void aFreshGameRowShowsItsDownloadWord() {
        View screen = Robolectric.buildActivity(Find_BoutiqueBigGameActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(screen, 720, 1280) && TestEnv.shows(screen, "地牢猎人"), 20000));
        // a row made anew (no row to reuse), as the list makes its first rows
        ListView list = (ListView) TestEnv.find(screen, v -> v instanceof ListView);
        // Passing null as the reused row forces the adapter to inflate a new row; the index skips
        // the header views, as it does in the boutique test.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("下载", ((TextView) row.findViewById(R.id.tv_xiazai)).getText().toString());
    }

    @Test
    public void theMainScreenMadeAnewHoldsOneFindPageWhoseHallIconOpensTheHall() {
        // recreate() destroys the activity and builds it again, so fragments restored by the
        // manager and any the activity adds itself would both appear; the count must still be one.
        main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().recreate().get();
        TestEnv.idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VivoFind_SpiritGameFindFragment).count());
        TestEnv.layout(main.getWindow().getDecorView(), 720, 1280);
        TestEnv.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.iv_left_screen_game_find).performClick();
        // The click opens the hall at once, with no touch or animation to wait for.
        assertTrue(((DragLayout) main.findViewById(R.id.dl_main)).isOpened());
    }

    @Test
    public void theHallIconOpensTheHallAndATapBesideItClosesIt() {
        View root = main.getWindow().getDecorView();
        TestEnv.layout(root, 720, 1280);
        DragLayout drag = (DragLayout) main.findViewById(R.id.dl_main);
        TestEnv.find(root, v -> v.getId() == R.id.iv_left_screen_game_find).performClick();
        assertTrue(drag.isOpened());
        // laid out open (where the slide ends): the main screen's left fifth stays in sight, right of the hall
        drag.requestLayout();
        TestEnv.layout(root, 720, 1280);
        // 576 is 720 × 4/5: the main screen's child starts at x 576, leaving its left 144 px, a
        // fifth of the width, in sight.
        assertEquals(576, drag.getChildAt(1).getLeft());
        long t = SystemClock.uptimeMillis();
        // x 680 is inside the visible strip from 576 to 720, and the down and up are at the same
        // point 40 ms apart, so the layout sees a tap on the main screen, not a drag.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 680, 600, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 680, 600, 0));
        assertFalse(drag.isOpened());
    }

    @Test
    public void newTabShowsTheNewestGamesAndItsOtherTabsTheirs() {
        View page = openTab("上新");
        // 最新: the stand-in's new games, latest first
        ListView newest = list(page);
        assertTrue(TestEnv.idleUntil(() -> games(newest).size() == 10, 20000));
        assertEquals(Arrays.asList("钓鱼达人", "魔法学院", "漂移之王", "数独大师"), games(newest).subList(0, 4));
        // 网游: the online games
        page.findViewById(R.id.btn_hot).performClick();
        TestEnv.idle();
        ListView online = list(visibleChild(page, R.id.game_newest_list_root));
        assertTrue(TestEnv.idleUntil(() -> games(online).contains("机甲风暴"), 20000));
        assertFalse(games(online).contains("水果消消乐"));
    }

    @Test
    public void hotTabShowsTheRankings() {
        View page = openTab("热门");
        // 免费 first: the most downloaded first
        ListView free = list(page);
        assertTrue(TestEnv.idleUntil(() -> games(free).size() == 10, 20000));
        assertEquals(Arrays.asList("钓鱼达人", "魔法学院", "漂移之王", "王者征途"), games(free).subList(0, 4));
        // 总榜 (the right button) shows its own list in place of it
        page.findViewById(R.id.btn_free).performClick();
        TestEnv.idle();
        ListView total = list(visibleChild(page, R.id.game_hot_list_root));
        // Checking the instance proves the right button swapped in a different list and did not
        // reload the first one.
        assertFalse(total == free);
        assertTrue(TestEnv.idleUntil(() -> games(total).size() == 10, 20000));
    }

    @Test
    public void categoryTabOpensACategoryWithItsGames() {
        View page = openTab("类别");
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gv_category_title_game_category_main_layout);
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(page, "角色扮演") && TestEnv.shows(page, "仙侠"), 20000));
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GameCategoryItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("categoryId"));

        Activity category = Robolectric.buildActivity(GameCategoryItemActivity.class, open).setup().get();
        View root = category.getWindow().getDecorView();
        // 角色扮演: 星际远征 is one, 水果消消乐 (休闲益智) is not
        assertTrue(TestEnv.idleUntil(() -> games(list(root)).contains("星际远征"), 20000));
        assertFalse(games(list(root)).contains("水果消消乐"));
    }

    @Test
    public void topicTabOpensATopicWithItsGames() {
        View page = openTab("话题");
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(page, "周末必玩") && TestEnv.shows(page, "策略烧脑"), 20000));
        // find searches depth first, so this is the first topic's image, the one for 周末必玩.
        View firstTopic = TestEnv.find(page, v -> v.getId() == R.id.iv_left);
        assertNotNull(firstTopic);
        firstTopic.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        View root = topic.getWindow().getDecorView();
        // 周末必玩 holds 水果消消乐, 像素农场 and 方块世界
        assertTrue(TestEnv.idleUntil(() -> games(list(root)).size() == 3, 20000));
        assertEquals(Arrays.asList("水果消消乐", "像素农场", "方块世界"), games(list(root)));
        assertTrue(TestEnv.shows(root, "专题简介：周末放松的好选择"));
    }

    /** Taps the find page's tab with this title and returns that tab's page. */
    private View openTab(String title) {
        View tabs = main.findViewById(R.id.rl_fragment_title);
        // contentEquals compares the title with any CharSequence, so a styled title still matches;
        // only visible TextViews are tested.
        View tab = TestEnv.find(tabs, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
        tab.performClick();
        TestEnv.idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // After the tap the pager's current item is the tapped tab, and the page is the view of
        // the fragment the adapter gives for that position.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The pull-to-refresh list under root (hidden while it loads). */
    private static ListView list(View root) {
        // findViewById returns a view even while it is hidden, so a list that is still loading is
        // found before it is shown.
        return (ListView) root.findViewById(android.R.id.list);
    }

    /** The names of the games in a list's rows (its adapter's items, the rows shown as it scrolls). */
    private static List<String> games(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is checked again on every pass, so a list that has no adapter yet gives an
        // empty list and the poll keeps waiting.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only game items are kept, so header entries and any other items the adapter counts
            // add no names.
            if (item instanceof GameListItemInfo) {
                names.add(((GameListItemInfo) item).getName());
            }
        }
        return names;
    }

    /** The shown child of a container that holds one list per tab (the others hidden). */
    private static View visibleChild(View root, int containerId) {
        ViewGroup container = (ViewGroup) root.findViewById(containerId);
        // find skips hidden views and returns a child as soon as its parent is the container, so
        // the result is the first visible direct child, or null when the container itself is
        // hidden.
        return TestEnv.find(container, v -> v.getParent() == container);
    }
}
