/*
 * Robolectric test of the main screen's activities tab. The test selects the tab, waits for the
 * event list to load, and checks the single event row and the banner carousel above the list.
 * Clicking the row must open the article page for resource 308.
 */
package com.jalvaza.lewan.lib.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.meldario.lwyx.TestEnv;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The events page, the main screen's activities tab: its banners and event articles. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {

    /**
     * Unwraps the ListView's header-wrapping adapter so counts and rows exclude headers and
     * footers; returns null until an adapter is set.
     */
    private static ListAdapter rows(ListView lv) {
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theActivitiesTabListsEventsAndOpensOne() {
        TestEnv.server();
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_main_activities)).setChecked(true);
        TestEnv.idle();
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.list_activities)).getRefreshableView();
        assertTrue(TestEnv.idleUntil(() -> rows(lv) != null && rows(lv).getCount() > 0, 8000));
        // Exactly one event is expected from the server's data.
        assertEquals(1, rows(lv).getCount());
        assertEquals("年终活动开启", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_information_title))
                .getText().toString());
        // the banner carousel above the list holds the events too
        ViewPager banners = lv.findViewById(R.id.vp_information_header);
        assertTrue(banners.getAdapter().getCount() > 0);

        // The first position after the headers is the first event; the view and id arguments are
        // not needed to trigger the click.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("308", next.getStringExtra("resource_id"));
    }
}
