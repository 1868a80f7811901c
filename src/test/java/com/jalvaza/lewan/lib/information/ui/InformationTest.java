/*
 * Tests the information page and the user's message list. The page is Game_InformationFragment
 * hosted alone in a support activity. Its ViewPager holds an InformationListFragment per tab, each
 * with a pull-to-refresh list that loads from TestEnv's server. Tests read a tab's titles through
 * the pager adapter, load a category's next page by reporting a scroll to the end, and open an
 * article into ArticleWebViewActivity. The last test opens UserNewsActivity for a freshly
 * registered user. It checks that each message opens its target and loses its unread mark, also
 * after reopening.
 */
package com.jalvaza.lewan.lib.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.mine.ui.UserNewsActivity;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @After
    public void signOut() {
        // The message test registers a user, and the AccountManager singleton would otherwise keep
        // it signed in for later tests.
        AccountManager.getInstance().setUserInfo(null);
    }

    /** The information page, hosted as the main screen hosts it (a fragment of a support activity). */
    private static FragmentActivity openInformationPage() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Game_InformationFragment()).commitNow();
        TestEnv.idle();
        return main;
    }

    /** The article titles that the list of the pager's current tab shows. */
    private static List<String> titles(FragmentActivity page) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        // The current tab's fragment comes from the app's own PagerAdapter, and its view holds the
        // list.
        View tab = ((InformationListFragment) ((com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem())).getView();
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.list_information)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // The wait is not asserted: if no rows arrive in five seconds the method returns whatever
        // titles it finds, possibly none, and the caller's assertion fails instead.
        TestEnv.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000);
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_information_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void informationPageListsArticlesAndSwitchesTabs() {
        FragmentActivity page = openInformationPage();
        List<String> news = titles(page);
        // The first tab lists 22 articles, headed by 星际远征新手攻略.
        assertEquals(22, news.size());
        assertEquals("星际远征新手攻略", news.get(0));
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        TestEnv.idle();
        // Switching tabs must replace the list with the second category's single article.
        assertEquals(List.of("年终活动开启"), titles(page));
    }

    @Test
    public void theHeaderShowsTheHeadArticlesOnStart() {
        TextView header = (TextView) openInformationPage().findViewById(R.id.tv_header_title);
        assertTrue(TestEnv.idleUntil(() -> "星际远征新手攻略".contentEquals(header.getText()), 5000));
    }

    @Test
    public void aCategoryLoadsItsNextPageWhenItsListEnds() {
        FragmentActivity page = openInformationPage();
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        pager.setCurrentItem(3); // 专题 (type 4): 11 articles, 10 a page
        TestEnv.idle();
        List<String> first = titles(page);
        // Only the first page of ten is shown before the list reaches its end.
        assertEquals(10, first.size());
        assertEquals("十二月新游盘点", first.get(0));
        PullToRefreshListView ptr = (PullToRefreshListView) ((InformationListFragment) ((com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter)
                pager.getAdapter()).getItem(3)).getView().findViewById(R.id.list_information);
        ListView lv = ptr.getRefreshableView();
        // the list scrolled to its end and came to rest
        ptr.onScroll(lv, 0, lv.getCount(), lv.getCount());
        // onScroll was given first visible 0 and lv.getCount() as both visible and total count, so
        // the last row counts as visible when the idle state arrives.
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestEnv.idleUntil(() -> titles(page).size() == 11, 5000));
        // The eleventh article is appended after the first ten, which stay unchanged and in order.
        assertEquals(first, titles(page).subList(0, 10));
        assertEquals("专题精选第10期", titles(page).get(10));
    }

    @Test
    public void anArticleOpensInItsPage() {
        FragmentActivity page = openInformationPage();
        // Called only to wait until the first tab's rows have loaded.
        titles(page);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        View tab = ((InformationListFragment) ((com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter) pager.getAdapter())
                .getItem(0)).getView();
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.list_information)).getRefreshableView();
        // The first article row sits right after the headers.
        int pos = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), open.getComponent().getClassName());
        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class, open).setup().get();
        TestEnv.idle();
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web view must have loaded an address containing 301; the address itself is the
        // failure message.
        assertTrue(url, url.contains("301"));
    }

    @Test
    public void importantMessagesOpenTheirTargetsAndClearTheUnreadMark() {
        TestEnv.registerFreshUser();
        UserNewsActivity news = Robolectric.buildActivity(UserNewsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.mine_messageRecyclerList);
        // The fresh user's list holds five messages.
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5, 5000));
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Holders are created and bound by hand so every row can be checked without a layout
            // pass.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each message starts unread, showing its point.
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_mine_message_point).getVisibility());
            holder.itemView.findViewById(R.id.item_mine_message_layout_left).performClick();
            // Each click starts one activity, and its intent is taken right away so every row's
            // target is read on its own.
            Intent open = shadowOf(news).getNextStartedActivity();
            // Joins the target's simple class name with three extras; a missing extra concatenates
            // as null, so "GameDetailActivity 105nullnull" carries only id.
            targets.add(open.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                    + open.getStringExtra("id") + open.getStringExtra("resource_id") + open.getStringExtra("bannre_type_show_link"));
        }
        // class 2 is a plain notice; class 1 opens a game, a gift or an article by its type; class 3 the agreement page
        assertEquals(List.of("MsgDeatilActivity nullnullnull", "GameDetailActivity 105nullnull", "GiftDetailActivity null401null",
                "ArticleWebViewActivity null308null", "RegistAgreementActivity nullnullhttp://api.agreement.example/v1/page/protocol"),
                targets);

        // read once opened: the marks are gone, and stay gone when the page opens again
        UserNewsActivity again = Robolectric.buildActivity(UserNewsActivity.class).setup().get();
        RecyclerView reopenedList = (RecyclerView) again.findViewById(R.id.mine_messageRecyclerList);
        assertTrue(TestEnv.idleUntil(() -> reopenedList.getAdapter() != null && reopenedList.getAdapter().getItemCount() == 5, 5000));
        // The page built anew loads the list again, and every mark must stay gone.
        for (int i = 0; i < 5; i++) {
            RecyclerView.ViewHolder holder = reopenedList.getAdapter().createViewHolder(reopenedList, reopenedList.getAdapter().getItemViewType(i));
            reopenedList.getAdapter().bindViewHolder(holder, i);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_mine_message_point).getVisibility());
        }
    }
}
