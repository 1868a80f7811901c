/*
 * Robolectric tests of the community main screen. Each test starts from launch(), which runs the
 * splash activity, moves the main looper on 1600 ms and builds the main activity from the intent
 * the splash started. tab() selects a bottom-bar position and returns the presenter, so a test can
 * reach the fragment that position shows: 0 the block fragment, 3 the attention fragment, 4 the
 * mine fragment. shows() scans a grid's adapter for a game id. Sign-in state lives in the
 * AccountManager singleton, so the @After method clears the user after every test.
 */
package com.jalvaza.lewan.view.activitys.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.jalvaza.lewan.presenter.main.CommunityMainPresenter;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.meldario.libcommunity.R;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommunityMainActivityTest {

    @Before
    public void communityBuild() throws Exception {
        TestEnv.communityBuild();
    }

    @After
    public void signOut() {
        // AccountManager is reached through getInstance(), so without this a sign-in made by one
        // test would still be set when the next test starts.
        AccountManager.getInstance().setUserInfo(null);
    }

    /** Selects a bottom item as a tap on it does. */
    private static CommunityMainPresenter tab(CommunityMainActivity main, int position) {
        ((BottomNavigationBar) main.findViewById(R.id.community_main_bottomBar)).selectTab(position);
        // Idling lets the fragment transaction that the selection starts run before the caller
        // looks at the presenter's fragment fields.
        TestEnv.idle();
        return main.mPresenter;
    }

    /** Whether a grid of games shows the game with this id. */
    private static boolean shows(GridView grid, String id) {
        ListAdapter a = grid.getAdapter();
        // A null adapter, as before the grid is filled, counts as not showing the game instead of
        // throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Every item is cast to CommunityGameItemBean, so this only works on grids of games.
            if (id.equals(((CommunityGameItemBean) a.getItem(i)).getId())) {
                return true;
            }
        }
        return false;
    }

    /** The launcher's splash, then the main screen it hands over to. */
    private static CommunityMainActivity launch() {
        SplashLoadingActivity splash = Robolectric.buildActivity(SplashLoadingActivity.class).setup().get();
        // Moving the clock on 1600 ms gives the splash's delayed start of the next screen time to
        // fire, so that a started intent can be read just after.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        // The splash must hand over to CommunityMainActivity itself, not to another screen such as
        // a login step.
        assertEquals(CommunityMainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the splash's own intent keeps whatever extras it put on the hand-over.
        return Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get();
    }

    /**
     * Checks that switching tabs reuses fragments instead of making new ones: the block fragment
     * object is kept, the test leaves it, and then it must be the very same object when tab 0 is
     * selected again.
     */
    @Test
    public void eachTabFragmentIsMadeOnceThenShownAndHidden() {
        CommunityMainActivity main = launch();
        CommunityMainPresenter p = main.mPresenter;
        BottomNavigationBar bar = main.findViewById(R.id.community_main_bottomBar);
        bar.selectTab(0);
        TestEnv.idle();
        Object block = p.blockFragment;
        assertTrue(p.blockFragment.isVisible());
        assertTrue(p.communityFragment.isHidden());
        // Tab 3 is selected and at once replaced by 4 with no idling between, yet the attention
        // fragment must still exist afterwards and be hidden.
        bar.selectTab(3);
        bar.selectTab(4);
        TestEnv.idle();
        assertTrue(p.mineFragment.isVisible());
        assertTrue(p.attentionFragment.isHidden() && p.blockFragment.isHidden());
        bar.selectTab(0);
        TestEnv.idle();
        assertSame(block, p.blockFragment);
        assertTrue(p.blockFragment.isVisible() && p.mineFragment.isHidden());
        // The block, community, attention and mine fragments make four, so any extra fragment
        // would mean one was added again on a later switch.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Follows the first unfollowed game from the hot list as player2, then checks that the blocks
     * page shows it straight away and that the attention tab of a new main screen loads it.
     */
    @Test
    public void followAGameFromTheBlocksAndSeeItUnderAttention() {
        CommunityMainActivity main = launch();
        TestEnv.signIn(main, "player2");
        CommunityMainPresenter p = tab(main, 0);
        View block = p.blockFragment.getView();
        // Robolectric records the started activity but does not launch it, so the test builds
        // AttentionGameActivity from the recorded intent.
        block.findViewById(R.id.community_blockHotMoreList).performClick();
        AttentionGameActivity games = Robolectric.buildActivity(AttentionGameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = games.findViewById(R.id.game_attention_postList);
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter().getCount() > 0, 5000));
        int i = 0;
        // Skips games the user already follows, marked by is_favorite equal to 1, so the click
        // below is a real follow.
        while (((CommunityGameItemBean) list.getAdapter().getItem(i)).getIs_favorite() == 1) {
            i++;
        }
        CommunityGameItemBean game = (CommunityGameItemBean) list.getAdapter().getItem(i);
        TextView follow = list.getAdapter().getView(i, null, list).findViewById(R.id.item_attention_btnAttention);
        // A row for a game not yet followed must show the follow label on its button.
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        // The wait is on the bean itself, since the click is expected to set its is_favorite to 1
        // once the request answers.
        assertTrue(TestEnv.idleUntil(() -> game.getIs_favorite() == 1, 5000));
        // the blocks page hears of it at once, the attention tab reads it from the server
        GridView followed = block.findViewById(R.id.community_blockAttentionGridView);
        assertTrue(TestEnv.idleUntil(() -> shows(followed, game.getId()), 5000));
        // A new main activity built without the splash has no list held in memory, so its
        // attention tab must get the game from the server.
        main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        View attention = tab(main, 3).attentionFragment.getView();
        // TestEnv.layout is part of the condition, so the fragment view is laid out at 480x800 on
        // every poll before the grid is looked up and searched.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(attention, 480, 800) && attention.findViewById(R.id.include_post_recycler_GridView) != null
                && shows(attention.findViewById(R.id.include_post_recycler_GridView), game.getId()), 5000));
        // a later login broadcast while signed in (as binding a phone sends) reloads the list, not appends to it
        main.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        GridView grid = attention.findViewById(R.id.include_post_recycler_GridView);
        // assertFalse passes only if the count stays at one or less for the whole 2000 ms, so a
        // second copy appended by the broadcast would fail it.
        assertFalse(TestEnv.idleUntil(() -> grid.getAdapter().getCount() > 1, 2000));
    }

    /**
     * Opens game 101 from the browse grid and checks the detail screen's name and that every post
     * in its list belongs to resource 101.
     */
    @Test
    public void aGameBlockShowsTheGameAndItsPosts() {
        CommunityMainActivity main = launch();
        View block = tab(main, 0).blockFragment.getView();
        GridView hot = block.findViewById(R.id.community_blockBrowseGridView);
        assertTrue(TestEnv.idleUntil(() -> shows(hot, "101"), 5000));
        int i = 0;
        while (!"101".equals(((CommunityGameItemBean) hot.getAdapter().getItem(i)).getId())) {
            i++;
        }
        // getView makes a row for position i, and a click on its main view is what starts the
        // detail activity whose intent is read next.
        hot.getAdapter().getView(i, null, hot).findViewById(R.id.game_grid_itemMainView).performClick();
        GameInfoDetailActivityNew detail = Robolectric.buildActivity(GameInfoDetailActivityNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView posts = detail.findViewById(R.id.community_game_detailListView);
        // Waits until the post list holds more than two items before reading its name and data.
        assertTrue(TestEnv.idleUntil(() -> posts.getAdapter().getItemCount() > 2, 5000));
        TextView name = detail.findViewById(R.id.community_game_detailName);
        assertEquals("星际远征", name.getText().toString());
        java.util.List<?> data = ((com.jalvaza.lewan.adapters.PostRecyclerListAdapter) posts.getAdapter()).getData();
        for (Object o : data) {
            // Every post on the detail screen must carry the resource id of the game it was opened
            // from.
            assertEquals("101", ((CommunityCommentItemBean) o).getResource_id());
        }
    }

    /**
     * Before sign-in the name field shows the library's login_my_account string. A tap on the
     * account entry opens a dialog with an account field. After signIn the field shows the user
     * name.
     */
    @Test
    public void mineShowsALoginEntryThenTheSignedInAccount() {
        CommunityMainActivity main = launch();
        View mine = tab(main, 4).mineFragment.getView();
        TextView name = mine.findViewById(R.id.community_mine_userName);
        assertEquals(main.getString(com.jalvaza.lewan.lib.R.string.login_my_account), name.getText().toString());
        mine.findViewById(R.id.community_mine_accountLoad).performClick();
        TestEnv.idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(com.jalvaza.lewan.lib.R.id.et_account));
        // The dialog is only checked for its account field, not filled in, and the sign-in goes
        // through TestEnv once it is gone.
        login.dismiss();
        TestEnv.signIn(main, "player1");
        assertTrue(TestEnv.idleUntil(() -> "player1".equals(name.getText().toString()), 5000));
    }
}
