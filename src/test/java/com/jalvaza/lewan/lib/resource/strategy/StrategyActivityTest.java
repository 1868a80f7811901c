/*
 * Exercises StrategyActivity through its first tab's pull-to-refresh list, counting on the raw
 * adapter, which includes the pull-to-refresh header. The tests cover opening an article from a
 * row, keeping the list filled after a recreate, ending a refresh when the server is down, and the
 * search button.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyActivityTest {

    @Test
    public void strategyTabListsStrategiesAndOpensOne() {
        StrategyActivity a = Robolectric.buildActivity(StrategyActivity.class).setup().get();
        // the first tab's list (the strategy page's lists use the pull-to-refresh list)
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lst_raiders_fragment_game_radiers)).getRefreshableView();
        // The raw adapter also counts the header, hence the threshold of more than 2 rather than
        // more than 0 before rows are trusted.
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000));
        // row 1 follows the pull-to-refresh header: the first strategy of the stand-in's data
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("resource_id"));
    }

    @Test
    public void strategiesSurviveARecreateAndAFailedRefreshEnds() {
        // recreate destroys and rebuilds the activity, so every view below is looked up on the new
        // instance that get returns.
        StrategyActivity a = Robolectric.buildActivity(StrategyActivity.class).setup().recreate().get();
        PullToRefreshListView tab = (PullToRefreshListView) a.findViewById(R.id.lst_raiders_fragment_game_radiers);
        ListView list = tab.getRefreshableView();
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000));
        assertEquals(View.VISIBLE, tab.getVisibility());

        TestEnv.withServerDown(() -> {
            // The refresh starts while the server is down; the wait passes only if the failed
            // request still clears the refreshing state within 10000.
            tab.setRefreshing();
            assertTrue(TestEnv.idleUntil(() -> !tab.isRefreshing(), 10000));
        });
    }

    @Test
    public void searchButtonOpensTheStrategySearch() {
        StrategyActivity a = Robolectric.buildActivity(StrategyActivity.class).setup().get();
        a.findViewById(R.id.btn_search).performClick();
        assertEquals(StrategySearchActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
