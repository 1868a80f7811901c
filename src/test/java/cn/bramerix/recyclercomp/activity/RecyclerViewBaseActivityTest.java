/*
 * Drives a list screen built on the shared list activity through its loading states under
 * Robolectric. Its loads are answered either by hand through Pages or by the flows TestEnv sets
 * up. Helpers switch the shadowed network and find what the status container is showing. The tests
 * check the full-page states, the footer texts, what footer taps do when paging, and that
 * scrolling asks for the next page only once.
 */
package cn.bramerix.recyclercomp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.custom.CustomRecyclerAdapter;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.LewanListActivity;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.mine.ui.NewsPraiseActivity;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewBaseActivityTest {

    /** A list screen on the bases; the test answers each of its loads. */
    public static class Pages extends LewanListActivity {
        /**
         * Counts onStartLoading calls; tests compare it to see whether a tap, retry or scroll
         * asked for a page.
         */
        int loads;

        @Override
        public CustomRecyclerAdapter createAdapter() {
            return new CustomRecyclerAdapter(this, new ArrayList<String>());
        }

        @Override
        public void onStartLoading() {
            loads++;
        }

        /**
         * Plays a reply: appends rows numbered after the existing ones, notifies the adapter of
         * just that range, then reports the state. On an empty list, 10 rows adds "row 0" to "row
         * 9".
         */
        void answer(int rows, LoadState state) {
            List<String> items = getAdapter().getItems();
            int from = items.size();
            for (int i = 0; i < rows; i++) {
                items.add("row " + (from + i));
            }
            getAdapter().notifyItemRangeInserted(from, rows);
            onStateChanged(state);
        }

        String footer() {
            // The footer is the adapter's last item and must be laid out on screen, or
            // findViewHolderForAdapterPosition finds no holder for it.
            LoadingLayout footer = (LoadingLayout) getRecyclerView().findViewHolderForAdapterPosition(getAdapter().getItemCount() - 1).itemView;
            return ((TextView) find(footer, TextView.class)).getText().toString();
        }

        void tapFooter() {
            getRecyclerView().findViewHolderForAdapterPosition(getAdapter().getItemCount() - 1).itemView.performClick();
        }
    }

    @After
    public void signOut() {
        // Clears the signed-in user so a sign-in in one test does not carry into the next.
        AccountManager.getInstance().setUserInfo(null);
    }

    /**
     * Holds the network info saved when the connection goes off, so turning it on again restores
     * the same one.
     */
    private static android.net.NetworkInfo wifi;

    /** Turns the device's (Wi-Fi) connection off and back on. */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // Call with false before true; turning on with nothing saved sets a null network.
            wifi = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    /** The status page or content now showing. */
    private static View page(android.app.Activity a) {
        // Returns the first visible direct child of the status container, or null when none is
        // visible.
        android.view.ViewGroup container = (android.view.ViewGroup) a.findViewById(cn.bramerix.recyclercomp.R.id.comp_status_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static View shown(android.app.Activity a, Class<?> type) {
        return find(a.findViewById(cn.bramerix.recyclercomp.R.id.comp_status_container), type);
    }

    /**
     * Depth-first search that skips hidden views and whole hidden subtrees, so it finds only what
     * a user could see.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof android.view.ViewGroup && v.getVisibility() == View.VISIBLE) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void aListScreenShowsTheLoginPromptTheNoNetworkPageAndThenItsAnswer() throws Exception {
        TestEnv.server();
        NewsPraiseActivity signedOut = Robolectric.buildActivity(NewsPraiseActivity.class).setup().get();
        TestEnv.idle();
        // Signed out, the screen's load ends in the error state with the login button visible.
        assertEquals(CompStatus.EMPTY_ERROR, signedOut.getStatus());
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.btn_login).getVisibility());

        TestEnv.signInPlayer1();
        // The network goes off before the screen is created, so its load ends in the no-network
        // status.
        network(false);
        NewsPraiseActivity praises = Robolectric.buildActivity(NewsPraiseActivity.class).setup().get();
        TestEnv.idle();
        assertEquals(CompStatus.EMPTY_INVALID_NEWWORK, praises.getStatus());
        View noNetwork = shown(praises, GameNoNetworkShow.class);

        network(true);
        noNetwork.findViewById(R.id.btn_no_network_retry).performClick();
        // Retries once the network is back, then waits up to five seconds for the status to leave
        // refreshing.
        assertTrue(TestEnv.idleUntil(() -> praises.getStatus() != CompStatus.EMPTY_REFRESHING, 5000));
        // player1 has no praised comments in the stand-in's data: the empty page with its own text
        assertEquals(CompStatus.EMPTY, praises.getStatus());
        assertEquals(praises.getString(R.string.no_praise), ((TextView) page(praises).findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void pagesLoadFromTheFooterUntilTheEndAndErrorsKeepTheRowsShown() {
        Pages list = Robolectric.buildActivity(Pages.class).setup().get();
        // the rows wrap their content, so the footer shows at once: here only its taps load pages
        list.setAutoLoading(false);
        // On an empty list, startLoading moves to refreshing and requests exactly one load.
        list.startLoading();
        assertEquals(CompStatus.EMPTY_REFRESHING, list.getStatus());
        assertEquals(1, list.loads);

        // An error with no rows shows the full-page error, whose retry button loads again.
        list.answer(0, RecyclerViewBaseActivity.LoadState.ERROR);
        assertEquals(CompStatus.EMPTY_ERROR, list.getStatus());
        shown(list, GameNoNetworkShow.class).findViewById(R.id.btn_no_network_retry).performClick();
        assertEquals(2, list.loads);

        // Ten rows switch the screen to content, and the footer waits for a tap.
        list.answer(10, RecyclerViewBaseActivity.LoadState.FINISH);
        TestEnv.idle();
        assertEquals(CompStatus.CONTENT, list.getStatus());
        assertEquals("点击加载", list.footer());
        // A tap requests page three; the footer shows loading once the looper has run.
        list.tapFooter();
        assertEquals(3, list.loads);
        TestEnv.idle();
        assertEquals("正在加载…", list.footer());

        // With rows shown, an error keeps the content and only the footer reports it, and tapping
        // the footer retries.
        list.answer(0, RecyclerViewBaseActivity.LoadState.ERROR);
        TestEnv.idle();
        assertEquals(CompStatus.CONTENT, list.getStatus());
        assertEquals("加载失败", list.footer());
        list.tapFooter();
        assertEquals(4, list.loads);

        // END appends the last 5 rows for 15 in all, after which a tap on the footer asks for
        // nothing.
        list.answer(5, RecyclerViewBaseActivity.LoadState.END);
        TestEnv.idle();
        assertEquals(15, list.getAdapter().getDataCount());
        assertEquals("已全部加载", list.footer());
        list.tapFooter();
        assertEquals(4, list.loads);

        // With rows shown and no network, startLoading makes no request and the footer reports the
        // connection failure; a tap after reconnecting loads again.
        network(false);
        list.startLoading();
        TestEnv.idle();
        assertEquals(4, list.loads);
        assertEquals(CompStatus.CONTENT, list.getStatus());
        assertEquals("连接网络失败", list.footer());
        network(true);
        list.tapFooter();
        assertEquals(5, list.loads);
    }

    /** A user's drag down the list from its top, a little at a time. */
    private static void drag(Pages list) {
        // Starts from the top, then scrolls 200 separate steps of 60 pixels, 12000 in all.
        list.getRecyclerView().scrollToPosition(0);
        TestEnv.idle();
        for (int i = 0; i < 200; i++) {
            list.getRecyclerView().scrollBy(0, 60);
        }
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageOnlyWhenIdle() {
        Pages list = Robolectric.buildActivity(Pages.class).setup().get();
        list.startLoading();
        list.answer(20, RecyclerViewBaseActivity.LoadState.FINISH);
        // After 20 rows with FINISH, a drag past the end requests exactly one more page, though
        // many of its steps pass the end.
        drag(list);
        assertEquals(2, list.loads);

        // After END, a further drag requests nothing.
        list.answer(20, RecyclerViewBaseActivity.LoadState.END);
        drag(list);
        assertEquals(2, list.loads);
    }
}
