/*
 * Drives MesageMainActivity the way the community main screen opens it: a user signs in, the mine
 * tab's message button fires an intent, and that intent builds the messages activity, which is
 * laid out so its pages and rows exist. Helpers find a MessageListFragment by its requestMsgType
 * argument, find rows in its RecyclerView by message title, and reach each top tab's red point.
 * Sign-in and message status live in singletons, so @After clears both after every test.
 */
package com.jalvaza.lewan.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.lwyx.TestEnv;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MesageMainActivityTest {

    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
        NewsStatusManager.getInstance().setStatus(null);
    }

    /** Signs a stand-in user in through the app's own login dialog, then waits for the message states. */
    private static void signIn(FragmentActivity activity, String user) {
        TestEnv.signIn(activity, user);
        // The wait's result is not asserted; the caller goes on even if no status arrives within
        // 3000.
        TestEnv.idleUntil(() -> NewsStatusManager.getInstance().getStatus() != null, 3000);
    }

    /** The messages as the mine tab's message button opens them, for a user signed in there. */
    private static MesageMainActivity openMessages(String user) {
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        signIn(main, user);
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(
                com.meldario.libcommunity.R.id.community_main_bottomBar)).selectTab(4);
        TestEnv.idle();
        main.mPresenter.mineFragment.getView().findViewById(com.meldario.libcommunity.R.id.community_mine_bntMsg).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.hasExtra("isCommunity"));
        MesageMainActivity messages = Robolectric.buildActivity(MesageMainActivity.class, next).setup().get();
        layout(messages.getWindow().getDecorView(), 800);
        return messages;
    }

    /** Lays a view out on a phone-sized screen (taller for a whole list), so pages and rows are made. */
    private static boolean layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Width is fixed at 480 and the caller picks the height: 800 for the whole screen, more
        // for a list so that all its rows get laid out.
        v.layout(0, 0, 480, height);
        return true;
    }

    /** The list page of one kind: 1 system, 4 replies, 5 praise. */
    private static MessageListFragment page(Activity a, int kind) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // Matching on the requestMsgType argument rather than on pager position finds kinds 1,
            // 4 and 5 wherever they sit. The result is null when no fragment of that kind is
            // attached.
            if (f instanceof MessageListFragment && f.getArguments().getInt("requestMsgType") == kind) {
                return (MessageListFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView list(MessageListFragment f) {
        return f.getView().findViewById(R.id.fragmentMessageList);
    }

    /** The row of the system message with this title, laid out. */
    private static View row(MessageListFragment f, String title) {
        RecyclerView rv = list(f);
        // Laid out 3000 tall before the lookup so that every row has a view holder. Null means no
        // row has the title, which shown uses for both presence and absence checks.
        layout(rv, 3000);
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (title.equals(((CommonNews) data.get(i)).getTitle())) {
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    private static boolean shown(MessageListFragment f, String title) {
        return f != null && row(f, title) != null;
    }

    private static View redPoint(MesageMainActivity a, int tab) {
        // Each tab under mainMessageTopTab is a group whose second child is read as its red point.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mainMessageTopTab)).getChildAt(tab)).getChildAt(1);
    }

    @Test
    public void openingAMessageClearsItsPointAndOpensWhatItLinksTo() {
        MesageMainActivity messages = openMessages("player1");
        assertTrue(TestEnv.idleUntil(() -> shown(page(messages, 1), "新游上线：像素农场"), 5000));
        MessageListFragment system = page(messages, 1);
        // Each entry holds a title, the class a click on it must start, and the extra and value
        // that intent must carry. A null extra means only the class is checked.
        String[][] links = {
                {"新游上线：像素农场", "com.jalvaza.lewan.lib.resource.detail.GameDetailActivity", "id", "105"},
                {"礼包到账提醒", "com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity", "resource_id", "401"},
                {"年终活动", "com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity", "resource_id", "308"},
                {"用户协议更新", "com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity", "bannre_type_show_link",
                        "http://api.agreement.example/v1/page/protocol"},
                {"系统维护公告", MsgDeatilActivity.class.getName(), null, null}};
        for (String[] link : links) {
            row(system, link[0]).findViewById(R.id.item_mes_lib_layout_left).performClick();
            // The row is looked up again on each poll, and its point must be hidden before the
            // started intent is read.
            assertTrue(link[0], TestEnv.idleUntil(() -> row(system, link[0]).findViewById(R.id.item_mes_lib_point)
                    .getVisibility() == View.GONE, 5000));
            Intent opened = shadowOf(messages).getNextStartedActivity();
            assertNotNull(link[0], opened);
            assertEquals(link[1], opened.getComponent().getClassName());
            if (link[2] != null) {
                assertEquals(link[3], opened.getStringExtra(link[2]));
            }
        }
        // the server keeps them read
        MesageMainActivity again = openMessages("player1");
        assertTrue(TestEnv.idleUntil(() -> shown(page(again, 1), "年终活动"), 5000));
        assertEquals(View.GONE, row(page(again, 1), "年终活动").findViewById(R.id.item_mes_lib_point).getVisibility());
    }

    @Test
    public void aDeletedMessageIsGoneForGood() {
        MesageMainActivity messages = openMessages("player2");
        assertTrue(TestEnv.idleUntil(() -> shown(page(messages, 1), "系统维护公告"), 5000));
        row(page(messages, 1), "系统维护公告").findViewById(R.id.item_mes_lib_delete).performClick();
        assertTrue(TestEnv.idleUntil(() -> !shown(page(messages, 1), "系统维护公告"), 5000));
        // Reopening as the same user and waiting for another title to appear confirms the list has
        // loaded before the deleted message's absence is checked.
        MesageMainActivity again = openMessages("player2");
        assertTrue(TestEnv.idleUntil(() -> shown(page(again, 1), "年终活动"), 5000));
        assertFalse(shown(page(again, 1), "系统维护公告"));
    }

    @Test
    public void redPointsFollowTheUnreadCountsAndGoWhenAKindIsOpened() {
        MesageMainActivity messages = Robolectric.buildActivity(MesageMainActivity.class,
                new Intent().putExtra("isCommunity", true)).setup().get();
        NewsStatusEntity status = new NewsStatusEntity();
        status.setCard_unread_num(1);
        status.setComment_unread_num(2);
        NewsStatusManager.getInstance().setStatus(status);
        // refreshRedPoint is called directly so the test sets the counts. With card 1 and comment
        // 2, tabs 0 and 1 show a point and tab 2 does not; with card 0 and activity 3, tab 0 still
        // shows one.
        messages.refreshRedPoint(status);
        assertEquals(View.VISIBLE, redPoint(messages, 0).getVisibility());
        assertEquals(View.VISIBLE, redPoint(messages, 1).getVisibility());
        assertEquals(View.GONE, redPoint(messages, 2).getVisibility());
        status.setCard_unread_num(0);
        status.setActivity_unread_num(3);
        messages.refreshRedPoint(status);
        assertEquals(View.VISIBLE, redPoint(messages, 0).getVisibility());

        ((ViewGroup) messages.findViewById(R.id.mainMessageTopTab)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.mainMessageViewPager)).getCurrentItem());
        assertEquals(View.GONE, redPoint(messages, 1).getVisibility());
        assertEquals(0, status.getComment_unread_num());
        assertEquals(View.VISIBLE, redPoint(messages, 0).getVisibility());
    }

    @Test
    public void replyMessagesComeTenAPageAndLoadMoreOnAPullUp() {
        // player1 answers a post of player2's eleven times
        PostDetail post = Robolectric.buildActivity(PostDetail.class,
                new Intent().putExtra(PostDetail.COMMENT_COMMENT_ID_EXTRA, "607")).setup().get();
        // Idles a fixed 500 before sign-in; the wait's result is ignored.
        TestEnv.idleUntil(() -> false, 500);
        signIn(post, "player1");
        EditText input = post.findViewById(com.meldario.libcommunity.R.id.post_detail_reply_content);
        for (int i = 1; i <= 11; i++) {
            input.setText("第" + i + "条回复");
            post.findViewById(com.meldario.libcommunity.R.id.post_detail_reply_send).performClick();
            // Each send is confirmed by the input clearing, so all eleven replies exist before
            // sign-out; eleven is one more than the first page of ten checked below.
            assertTrue(TestEnv.idleUntil(() -> input.getText().length() == 0, 5000));
        }
        // Signs player1 out so openMessages can sign player2 in.
        AccountManager.getInstance().setUserInfo(null);

        MesageMainActivity messages = openMessages("player2");
        ((ViewGroup) messages.findViewById(R.id.mainMessageTopTab)).getChildAt(1).performClick();
        // Laid out again after switching to tab 1 so the replies page, kind 4, has its view.
        layout(messages.getWindow().getDecorView(), 800);
        MessageListFragment replies = page(messages, 4);
        RecyclerView rv = list(replies);
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 10, 5000));
        layout(rv, 5000);
        View pull = replies.getView().findViewById(R.id.SmartRfl);
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 400 to y 100 on the refresh layout is a pull-up, and the item
        // count must then pass ten.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() > 10, 5000));
    }
}
