/*
 * Checks that CommentsActivity, started with a game id in its intent, loads that game's comments
 * into its RecyclerView's BaseQuickAdapter and that the first comment carries its replies.
 */
package com.jalvaza.lewan.lib.resource.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvaza.lewan.lib.R;
import com.meldario.lwyx.TestEnv;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Test
    public void moreCommentsListsTheGamesCommentsWithTheirReplies() {
        // the game page's comment block opens the full list with the game's id
        Activity game = Robolectric.buildActivity(Activity.class).get();
        // Starting from a bare Activity makes the shadow record the intent exactly as the caller
        // builds it. That recorded intent is then used to build the activity.
        game.startActivityForResult(new Intent(game, CommentsActivity.class).putExtra("id", "101"), 0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.scroll);
        // Waits until the adapter is set and holds at least two comments, since the list loads
        // after setup returns.
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() >= 2, 5000));
        List<?> comments = ((BaseQuickAdapter) list.getAdapter()).getData();
        // The adapter's items are GameCommentListInfo, so the raw data is cast item by item.
        GameCommentListInfo first = (GameCommentListInfo) comments.get(0);
        assertEquals("这游戏画面真棒！", first.getContent());
        // the stand-in's reply 605 answers comment 601
        assertEquals("601", first.getId());
        assertTrue(first.getReply().getList().size() >= 1);
    }
}
