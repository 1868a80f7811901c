/*
 * Tests the post editor. openBlock() opens a game's block by resource id and waits for its name
 * plus 300 ms more, and posts() reads the PostRecyclerListAdapter data behind a list. Posts are
 * written from a block, from a bare editor after picking a game through ChoosePostGameActivity,
 * and as blank text. Each result is checked by opening the block again, and the first one also
 * through NewestPost. The shared AccountManager user is cleared after every test.
 */
package com.jalvaza.lewan.view.activitys.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.PostRecyclerListAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.search.ChoosePostGameActivity;
import com.meldario.libcommunity.R;
import com.meldario.lwyx.TestEnv;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostEditActivityTest {

    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    /** A game's block as a post's game name opens it, once its header and posts are in. */
    private static GameInfoDetailActivityNew openBlock(String resourceId) {
        Intent i = new Intent().putExtra(GameInfoDetailActivityNew.GAMEINFO_DETAIL_RESOURCE_ID_EXTRA, resourceId);
        GameInfoDetailActivityNew block = Robolectric.buildActivity(GameInfoDetailActivityNew.class, i).setup().get();
        TextView name = block.findViewById(R.id.community_game_detailName);
        assertTrue(TestEnv.idleUntil(() -> name.getText().length() > 0, 5000));
        // The name can arrive before the posts, so an extra 300 ms of idling lets the post list
        // fill before callers count or read it.
        TestEnv.idleUntil(() -> false, 300);
        return block;
    }

    private static List<?> posts(android.app.Activity a, int listId) {
        // The casts expect a RecyclerView backed by PostRecyclerListAdapter, and the tests treat
        // index 0 of getData as the top row.
        return ((PostRecyclerListAdapter) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData();
    }

    /**
     * A post written from game 104's block must be first both in that block and in the
     * newest-posts list, with the game's name attached.
     */
    @Test
    public void aPostWrittenInAGameBlockComesFirstThereAndInTheNewestPosts() {
        GameInfoDetailActivityNew block = openBlock("104");
        TestEnv.signIn(block, "player1");
        block.findViewById(R.id.community_game_detailBtnEditPost).performClick();
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class,
                shadowOf(block).getNextStartedActivity()).setup().get();
        // The block's edit button passes its game into the editor, so the game name is already
        // filled in.
        assertEquals("三国战记", ((TextView) edit.findViewById(R.id.post_edit_gameName)).getText().toString());
        ((EditText) edit.findViewById(R.id.post_edit_content)).setText("蜀国阵容求带");
        edit.findViewById(R.id.post_edit_bntSend).performClick();
        // A successful send closes the editor, so isFinishing is the sign that the post went
        // through.
        assertTrue(TestEnv.idleUntil(edit::isFinishing, 5000));

        GameInfoDetailActivityNew again = openBlock("104");
        assertEquals("蜀国阵容求带", ((CommunityCommentItemBean) posts(again, R.id.community_game_detailListView).get(0)).getContent());
        // NewestPost gets the id of the new-posts button as its extra, the same value that
        // button's click would give it.
        NewestPost newest = Robolectric.buildActivity(NewestPost.class, new Intent()
                .putExtra(NewestPost.NEWESTPOST_EXTRA, R.id.include_post_recycler_bntNewPost)).setup().get();
        assertTrue(TestEnv.idleUntil(() -> !posts(newest, R.id.newest_postList).isEmpty(), 5000));
        CommunityCommentItemBean first = (CommunityCommentItemBean) posts(newest, R.id.newest_postList).get(0);
        assertEquals("蜀国阵容求带", first.getContent());
        // getResource_name shows that the post kept the game it was written under.
        assertEquals("三国战记", first.getResource_name());
    }

    /**
     * The editor opened without a game refuses to send, asks for one, and then posts under the
     * game picked by a search.
     */
    @Test
    public void withoutAGameThePostAsksForOneAndTakesThePickedGame() {
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class).setup().get();
        TestEnv.signIn(edit, "player1");
        ((EditText) edit.findViewById(R.id.post_edit_content)).setText("有人一起玩吗");
        edit.findViewById(R.id.post_edit_bntSend).performClick();
        TestEnv.idle();
        // Without a game the send is refused with the choose-game toast and the editor stays open.
        assertEquals(edit.getString(R.string.community_post_choose_game), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.post_edit_gameRoot).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // getIntExtra falls back to 0 when the extra is missing, so the check only passes if the
        // picker was started with its for-post mode set.
        assertEquals(ChoosePostGameActivity.CHOOSE_FOR_POST, pick.getIntExtra("choose_post_extra", 0));
        ChoosePostGameActivity choose = Robolectric.buildActivity(ChoosePostGameActivity.class, pick).setup().get();
        TestEnv.idle();
        ((EditText) choose.findViewById(R.id.choseSearchEditKeyWord)).setText("赛车");
        choose.findViewById(R.id.choseSearchBntStart).performClick();
        RecyclerView results = choose.findViewById(R.id.choseSearchResultRyVList);
        assertTrue(TestEnv.idleUntil(() -> results.getAdapter().getItemCount() > 0, 5000));
        // A RecyclerView makes no child views until it is laid out, so getChildAt(0) would be null
        // without this.
        layout(results);
        results.getChildAt(0).performClick();
        // In for-post mode, a tap on a result closes the picker instead of starting the game's
        // block.
        assertTrue(choose.isFinishing());
        TextView game = edit.findViewById(R.id.post_edit_gameName);
        // The picked game's name is waited for instead of read at once, so it must reach the
        // editor within 5000 ms.
        assertTrue(TestEnv.idleUntil(() -> "极速赛车".equals(game.getText().toString()), 5000));
        edit.findViewById(R.id.post_edit_bntSend).performClick();
        assertTrue(TestEnv.idleUntil(edit::isFinishing, 5000));
        // Game 103 is the one the search picked, so the new post must be at the top of its block.
        GameInfoDetailActivityNew block = openBlock("103");
        assertEquals("有人一起玩吗", ((CommunityCommentItemBean) posts(block, R.id.community_game_detailListView).get(0)).getContent());
    }

    /**
     * A blank post is refused with the empty-content toast, the editor stays open, and block 106
     * keeps its post count.
     */
    @Test
    public void anEmptyPostIsRefused() {
        GameInfoDetailActivityNew block = openBlock("106");
        // Counting first lets the last check compare against however many posts block 106 already
        // had.
        int before = posts(block, R.id.community_game_detailListView).size();
        TestEnv.signIn(block, "player1");
        block.findViewById(R.id.community_game_detailBtnEditPost).performClick();
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class,
                shadowOf(block).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.post_edit_content)).setText("   ");
        edit.findViewById(R.id.post_edit_bntSend).performClick();
        TestEnv.idleUntil(() -> false, 300);
        assertEquals(edit.getString(R.string.community_post_content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(before, posts(openBlock("106"), R.id.community_game_detailListView).size());
    }

    /** Lays a list out on a phone-sized screen, so that it makes its rows. */
    private static void layout(View v) {
        // Exact 480 by 800 measure specs give the list a fixed phone-sized area in which to make
        // its first rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
