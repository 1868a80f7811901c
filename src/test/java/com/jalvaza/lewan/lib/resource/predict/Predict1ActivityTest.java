/*
 * Builds Predict1Activity after TestEnv.server and waits for its adapter to hold four items. It
 * then lays the RecyclerView out by hand so the first row's view holder exists, checks that row's
 * name, date and header view, and checks that clicking it starts GameDetailActivity with the game
 * id and a "from" extra naming the list.
 */
package com.jalvaza.lewan.lib.resource.predict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upcoming games (预告), opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class Predict1ActivityTest {

    @Test
    public void upcomingGamesAreListedByDayAndOpenTheirDetail() {
        TestEnv.server();
        Predict1Activity a = Robolectric.buildActivity(Predict1Activity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> a.getAdapter().getItems().size() == 4, 8000));
        assertEquals("三国战记", ((GameListItemInfo) a.getAdapter().getItems().get(0)).getName());
        RecyclerView list = a.getRecyclerView();
        // RecyclerView creates view holders only during layout, so measure and layout at 480 by
        // 4000 must come before findViewHolderForAdapterPosition, which would otherwise return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三国战记", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("2027-01-04", ((TextView) row.findViewById(R.id.tv_date1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.head1).getVisibility());

        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("id"));
        assertEquals("trailer_list", next.getStringExtra("from"));
    }
}
