/*
 * Covers the gift screens end to end against TestEnv's server. That includes the gift hall list
 * with its hot grid, the gift centre reached from the main screen, a game's gift list, search, and
 * the detail page's receive, copy, book and offline-retry behaviour. Pages are reached as a user
 * reaches them: a click starts an intent, Robolectric's shadow hands it back, and the test builds
 * the next activity from it. The signed-in account lives in the AccountManager singleton; the
 * helpers set it up and the @After method clears it, so no test inherits another's user.
 */
package com.jalvaza.lewan.lib.gift.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.account.ui.LewanAccountLoginDialog;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.meldario.lwyx.TestEnv;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @After
    public void signOut() {
        // Without this the singleton would keep the last test's user signed in.
        AccountManager.getInstance().setUserInfo(null);
    }

    /**
     * The gift page as the hall page's gift entry opens it, signed in as {@code user} when not null. The hall page is
     * hosted as the main screen hosts it (a fragment of a support activity), without the main screen's other pages.
     */
    private static GiftActivity openGiftPage(String user) {
        // A bare support activity holds only the hall fragment, which is enough to reach its gift
        // entry.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Game_HallFragment()).commitNow();
        TestEnv.idle();
        // The value "new" registers a fresh account through TestEnv instead of signing in a named
        // one. A null signs nobody in and keeps whatever account is current, which the receiving
        // test relies on when it reopens the page.
        if ("new".equals(user)) {
            TestEnv.registerFreshUser();
        } else if (user != null) {
            TestEnv.signIn(main, user);
        }
        main.findViewById(R.id.tv_hall_gift).performClick();
        // The gift entry's click starts the intent from which the gift page is built.
        return Robolectric.buildActivity(GiftActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ListView list(Activity a, int id) {
        // The pull-to-refresh widget wraps the real ListView, and the adapter, header and footer
        // counts live on that inner list.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Waits for a list to show rows and returns the gift rows (headers left out). */
    private static ListView loaded(ListView lv) {
        // A count above headers plus footers means at least one gift row arrived; the wait is
        // capped at five seconds and the assertion fails if none did.
        assertTrue(TestEnv.idleUntil(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000));
        return lv;
    }

    /** The gift names that a list's rows show (headers and footers left out). */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // Passing null as the reused view makes the adapter inflate a fresh row, so rows that
            // are not on screen can be read too.
            TextView name = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_gift_name_item_gift_list);
            out.add(name.getText().toString());
        }
        return out;
    }

    /** Clicks the gift named {@code name} in a list and opens the detail page that the click starts. */
    private static GiftDetailActivity openFromList(Activity host, ListView lv, String name) {
        int i = names(lv).indexOf(name);
        assertTrue(name + " not listed", i >= 0);
        // List positions count the headers, so with one header the gift at index 2 is clicked at
        // position 3.
        int pos = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // The row click only records the started intent; building the activity from it is what
        // opens the detail page.
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GiftDetailActivity.class, next).setup().get();
    }

    private static TextView button(GiftDetailActivity d) {
        return (TextView) d.findViewById(R.id.tv_copy_activity_gift_detial);
    }

    @Test
    public void aGiftOpenedByIdWhileOfflineLoadsOnRetry() {
        TestEnv.server();
        int network = AppUrlConfig.networkType;
        // A value of -1 makes the page take its no-network path while it opens; the old value is
        // restored before the retry so that its request goes out.
        AppUrlConfig.networkType = -1;
        GiftDetailActivity d = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent().putExtra(GiftDetailActivity.EXTRAS_GIFT_ID, "401")).setup().get();
        TestEnv.idle();
        AppUrlConfig.networkType = network;
        d.findViewById(R.id.btn_no_network_retry).performClick();
        TextView name = d.findViewById(R.id.tv_app_name_activity_gift_detial);
        // The retry has to fetch gift 401 by the id in the intent, with no list item to fill the
        // page from.
        assertTrue(TestEnv.idleUntil(() -> "星际远征新手礼包".equals(name.getText().toString()), 5000));
    }

    @Test
    public void giftHallListsTheGiftsAndTheHotOnes() {
        GiftActivity page = openGiftPage("player1");
        ListView lv = loaded(list(page, R.id.lst_gift_fragment_gift_hall));
        // All six gifts are listed in exactly this order; the two 三国战记 gifts are not grouped
        // together.
        assertEquals(List.of("星际远征新手礼包", "星际远征VIP礼包", "水果消消乐体力礼包", "三国战记名将礼包", "地牢猎人首发礼包",
                "三国战记开服礼包"), names(lv));
        GridView hot = (GridView) page.findViewById(R.id.gv_hot_gift_hall_header);
        // The hot header grid holds three gifts.
        assertEquals(3, hot.getAdapter().getCount());
    }

    @Test
    public void giftCentreOpensFromTheMainScreenListsTheGamesWithGiftsAndOpensOnesGifts() {
        VivoGame_MainActivity host = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        TestEnv.idle();
        // The main screen's gift button opens the gift centre in place.
        host.findViewById(R.id.rb_main_gift).performClick();
        TestEnv.idle();
        GridView grid = (GridView) host.findViewById(R.id.gv_fragment_gift_center);
        assertTrue(TestEnv.idleUntil(() -> grid.getAdapter().getCount() > 0, 5000));
        List<String> games = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            games.add(((TextView) grid.getAdapter().getView(i, null, grid)
                    .findViewById(R.id.tv_title_item_fragment_gift_center)).getText().toString());
        }
        assertEquals(List.of("星际远征", "水果消消乐", "三国战记", "地牢猎人"), games);
        // Position 2 is the third game, 三国战记; the test passes no view, so the click must work from
        // the position alone.
        grid.performItemClick(null, 2, 2);
        GiftGameDetailActivity game = Robolectric.buildActivity(GiftGameDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(List.of("三国战记名将礼包", "三国战记开服礼包"), names(loaded(list(game, R.id.lst_relevan_fragment_gift_list))));
    }

    @Test
    public void receivingShowsTheNextCodeCopiesItAndListsItInMyGifts() {
        GiftActivity page = openGiftPage("new");
        ListView lv = loaded(list(page, R.id.lst_gift_fragment_gift_hall));
        GiftDetailActivity detail = openFromList(page, lv, "水果消消乐体力礼包");
        // A gift the fresh user has not received yet shows the receive label; after receiving, the
        // same button turns into copy.
        assertEquals(getString(R.string.online_game_btn_receive), button(detail).getText().toString());
        button(detail).performClick();
        assertTrue(TestEnv.idleUntil(() -> getString(R.string.online_game_btn_copy).equals(button(detail).getText().toString()), 5000));
        // The second click copies: the clipboard must then hold a non-empty code that the page
        // also shows.
        button(detail).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.tv_code_activity_gift_detial)).getText().toString().contains(code));

        // Opened with null, the page keeps the fresh user signed in; pager item 1 lists that
        // user's gifts, now just the one received.
        GiftActivity again = openGiftPage(null);
        ((ViewPager) again.findViewById(R.id.pager_activity_gift)).setCurrentItem(1);
        TestEnv.idle();
        ListView mine = loaded(list(again, R.id.lst_gift_fragment_gift_list));
        assertEquals(List.of("水果消消乐体力礼包"), names(mine));
    }

    @Test
    public void receiveRules() {
        GiftActivity page = openGiftPage("new");
        UserInfo me = AccountManager.getInstance().getUserInfo();
        ListView lv = loaded(list(page, R.id.lst_gift_fragment_gift_hall));

        // signed out: asked to log in first, and the login dialog opens from there
        AccountManager.getInstance().setUserInfo(null);
        // Signing out only after the list has loaded shows that the detail page checks the account
        // when the button is pressed.
        GiftDetailActivity detail = openFromList(page, lv, "星际远征新手礼包");
        button(detail).performClick();
        TestEnv.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.gift_receive_should_login),
                ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the prompt opens the account login dialog.
        ask.findViewById(R.id.dialog_deal_ok).performClick();
        TestEnv.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LewanAccountLoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // none left: the page says so and offers only to shake an old code
        AccountManager.getInstance().setUserInfo(me);
        GiftDetailActivity empty = openFromList(page, lv, "三国战记开服礼包");
        // 三国战记开服礼包 has no codes left, so the button shows the amoy_no label and the code line
        // starts with 已淘号.
        assertEquals(getString(R.string.online_game_btn_amoy_no), button(empty).getText().toString());
        assertTrue(((TextView) empty.findViewById(R.id.tv_code_activity_gift_detial)).getText().toString().startsWith("已淘号"));

        // already received: a second page that still offers the gift is refused
        GiftDetailActivity first = openFromList(page, lv, "星际远征新手礼包");
        GiftDetailActivity second = openFromList(page, lv, "星际远征新手礼包");
        // Both pages were opened before anything was received, so each still offers the receive
        // button.
        button(first).performClick();
        assertTrue(TestEnv.idleUntil(() -> getString(R.string.online_game_btn_copy).equals(button(first).getText().toString()), 5000));
        // Only the first receive succeeds; the second page's request is refused and the refusal
        // shows as a toast.
        button(second).performClick();
        assertTrue(TestEnv.idleUntil(() -> "您已经领取过该礼包".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void searchFindsGiftsByName() {
        GiftActivity page = openGiftPage("player1");
        loaded(list(page, R.id.lst_gift_fragment_gift_hall));
        page.findViewById(R.id.ll_search_gift_hall_header).performClick();
        GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key_activity_gift_search)).setText("三国");
        // Both 三国战记 gifts match the typed keyword 三国, and nothing else does.
        search.findViewById(R.id.tv_search_activity_gift_search).performClick();
        ListView lv = loaded(list(search, R.id.lst_activity_gift_search));
        assertEquals(List.of("三国战记名将礼包", "三国战记开服礼包"), names(lv));
    }

    @Test
    public void oneGamesGiftsFromAGiftPage() {
        GiftActivity page = openGiftPage("player1");
        ListView lv = loaded(list(page, R.id.lst_gift_fragment_gift_hall));
        GiftDetailActivity detail = openFromList(page, lv, "星际远征新手礼包");
        // Lets the detail page finish loading its related-gift section before its title is
        // clicked.
        TestEnv.idle();
        detail.findViewById(R.id.rl_title_fragment_relevant_gift).performClick();
        GiftGameDetailActivity game = Robolectric.buildActivity(GiftGameDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView gifts = loaded(list(game, R.id.lst_relevan_fragment_gift_list));
        // Only the gifts of 星际远征, the game of the opened gift, are listed.
        assertEquals(List.of("星际远征新手礼包", "星际远征VIP礼包"), names(gifts));
    }

    @Test
    public void bookingAGiftThatOpensSoonGivesTheNoticeThatOpensIt() {
        GiftActivity page = openGiftPage("new");
        ListView lv = loaded(list(page, R.id.lst_gift_fragment_gift_hall));
        GiftDetailActivity detail = openFromList(page, lv, "地牢猎人首发礼包");
        assertEquals(getString(R.string.online_game_btn_book), button(detail).getText().toString());
        // Booking schedules the notice; the wait below polls the notification manager for up to
        // five seconds.
        button(detail).performClick();
        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // the stand-in's gift opens two minutes after it started: the notice (five minutes ahead) is due at once
        assertTrue(TestEnv.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(getString(R.string.gift_booked_gift_can_receive), notice.tickerText.toString());
        // The notice's content intent reopens the detail page for gift 405, passed as a serialized
        // GiftListItemInfo under the "extras_gift" key.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(GiftDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("405", ((GiftListItemInfo) open.getSerializableExtra("extras_gift")).getId());
    }

    /**
     * Resolves an app string resource so assertions compare with the text the screens show.
     */
    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
