/*
 * Searches strategies by typing a keyword and clicking the search text view. The search helper
 * treats a tips text that contains the keyword as its sign that the search has finished. A keyword
 * with one matching game must list that game, and its row must open GameDetailActivity on the
 * strategy type; a keyword with no match must show the no-data layout.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategySearchActivityTest {

    private static StrategySearchActivity search(String keyword) {
        StrategySearchActivity a = Robolectric.buildActivity(StrategySearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search_key_activity_raiders)).setText(keyword);
        a.findViewById(R.id.tv_search_activity_raiders).performClick();
        TextView tips = a.findViewById(R.id.tv_tips_activity_raiders);
        // Waiting on the tips text rather than on the list gives the match and no-match cases the
        // same ready signal.
        assertTrue(TestEnv.idleUntil(() -> tips.getText().toString().contains(keyword), 5000));
        return a;
    }

    @Test
    public void searchingStrategiesListsTheGamesAndOpensOnesStrategies() {
        StrategySearchActivity a = search("星际");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lst_activity_reiders)).getRefreshableView();
        // the pull-to-refresh header, the one matching game, the footer
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("星际远征", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_name_item_strategy_search_list)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data_activity_strategy_search).getVisibility());
        // Position 1 skips the header. The intent must carry the game id and the strategy detail
        // type, and the default of -1 makes a missing type extra fail the check.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
        assertEquals(GameDetailActivity.GAME_DETAIL_TYPE_STRATEGY,
                next.getIntExtra(GameDetailActivity.EXTRA_GAME_DETAIL_TYPE, -1));
    }

    @Test
    public void aKeywordWithoutStrategiesShowsTheEmptyState() {
        StrategySearchActivity a = search("没有这个游戏");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data_activity_strategy_search).getVisibility());
    }
}
