/*
 * Searches the community from ChoosePostGameActivity, started with extra value 1 as the search
 * button starts it. It expects exactly one result for the keyword, lays out the list and taps its
 * first row, then checks that the GameInfoDetailActivityNew this starts shows that game's name.
 */
package com.jalvaza.lewan.view.activitys.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.meldario.libcommunity.R;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoosePostGameActivityTest {

    @Test
    public void searchingTheCommunityOpensTheFoundGamesBlock() {
        // as the community's search button opens it
        ChoosePostGameActivity search = Robolectric.buildActivity(ChoosePostGameActivity.class,
                new Intent().putExtra("choose_post_extra", 1)).setup().get();
        TestEnv.idle();
        ((EditText) search.findViewById(R.id.choseSearchEditKeyWord)).setText("农场");
        search.findViewById(R.id.choseSearchBntStart).performClick();
        RecyclerView results = search.findViewById(R.id.choseSearchResultRyVList);
        // Exactly one match is required, so the row tapped below is the only candidate.
        assertTrue(TestEnv.idleUntil(() -> results.getAdapter().getItemCount() == 1, 5000));
        // Laying out at 480x800 makes the RecyclerView create its rows; without it getChildAt(0)
        // would return null.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        results.getChildAt(0).performClick();

        // In this mode a tap on a result starts the game's block, read here from the search
        // activity's next started intent.
        GameInfoDetailActivityNew block = Robolectric.buildActivity(GameInfoDetailActivityNew.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView name = block.findViewById(R.id.community_game_detailName);
        assertTrue(TestEnv.idleUntil(() -> name.getText().length() > 0, 5000));
        assertEquals("像素农场", name.getText().toString());
    }
}
