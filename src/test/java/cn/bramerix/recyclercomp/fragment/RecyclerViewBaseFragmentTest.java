/*
 * Checks the full-page states of an empty list fragment hosted in a plain activity: refreshing,
 * error, no network and empty. The retry button moves between them as the connection is switched
 * off and on.
 */
package cn.bramerix.recyclercomp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.custom.CustomRecyclerAdapter;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.LewanBaseFragment;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewBaseFragmentTest {

    /** A list fragment on the bases; the test answers its loads. */
    public static class Page extends LewanBaseFragment {
        int loads;

        @Override
        public CustomRecyclerAdapter createAdapter() {
            return new CustomRecyclerAdapter(getActivity(), new ArrayList<String>());
        }

        @Override
        public void onStartLoading() {
            loads++;
        }
    }

    @Test
    public void anEmptyListShowsTheLoadingErrorNoNetworkAndEmptyPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow attaches the fragment at once, so its view exists for the calls below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // loadNextPage on an empty list shows refreshing; the test reports each outcome itself
        // through onStateChanged.
        page.loadNextPage();
        assertEquals(CompStatus.EMPTY_REFRESHING, page.getStatus());
        page.onStateChanged(RecyclerViewBaseFragment.LoadState.ERROR);
        assertEquals(CompStatus.EMPTY_ERROR, page.getStatus());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network, a retry still counts a load, but the page switches to the
        // no-network status.
        shadowOf(cm).setActiveNetworkInfo(null);
        View retry = visibleRetry(page);
        retry.performClick();
        assertEquals(1, page.loads);
        assertEquals(CompStatus.EMPTY_INVALID_NEWWORK, page.getStatus());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        visibleRetry(page).performClick();
        assertEquals(2, page.loads);
        // END with no rows gives the empty page, whose text is visible after the looper runs.
        page.onStateChanged(RecyclerViewBaseFragment.LoadState.END);
        assertEquals(CompStatus.EMPTY, page.getStatus());
        TestEnv.idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvText).getVisibility());
    }

    /** The retry button of the status page now showing. */
    private static View visibleRetry(Page page) {
        // Looks only at the direct children of the fragment's root view and returns the retry
        // button of the first visible one; the test fails if there is none.
        android.view.ViewGroup container = (android.view.ViewGroup) page.getView();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.btn_no_network_retry) != null) {
                return child.findViewById(R.id.btn_no_network_retry);
            }
        }
        throw new AssertionError("no retry button shown");
    }
}
