/*
 * Opens GameDetailActivity in Robolectric, through its static start method or a captured intent,
 * and checks its tabs, screenshots, comments, strategies, related games, favourites and download
 * button. Both open helpers wait until detailInfo is filled, so each test reads a loaded page. The
 * other helpers read the pager, fragmentList and the comment fragment nested in the first page.
 * Tests that act in another activity, such as the comment writer, build it from the intent the
 * detail page started and pass its result back by hand.
 */
package com.jalvaza.lewan.lib.resource.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.ui.RelevantGiftFragment;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.view.LoadingButton.LoadingState;
import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.ui.MyCollectionActivity;
import com.meldario.lwyx.TestEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    @After
    public void signOut() {
        // Clears the signed-in user after every test, so tests that call TestEnv.signIn do not
        // leave later tests signed in.
        AccountManager.getInstance().setUserInfo(null);
    }

    /** Opens a game as the find lists do (GameDetailActivity.start with the game's id), once its detail is in. */
    private static GameDetailActivity open(String id) {
        Activity list = Robolectric.buildActivity(Activity.class).get();
        // start only records the intent on the list's shadow. Taking it from there means the test
        // opens the activity with the same extras that production code builds.
        GameDetailActivity.start(list, id);
        return open(shadowOf(list).getNextStartedActivity());
    }

    private static GameDetailActivity open(Intent intent) {
        GameDetailActivity a = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertTrue(TestEnv.idleUntil(() -> a.detailInfo != null, 5000));
        // One more idle after detailInfo arrives lets the views bound from it, and the fragments
        // they add, finish updating.
        TestEnv.idle();
        return a;
    }

    private static List<String> tabs(GameDetailActivity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // String.valueOf turns the CharSequence title into a String, so the titles can be
            // compared with a List of String.
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    private static View page(GameDetailActivity a, int index) {
        // fragmentList follows the tab order, so index 0 is the summary page.
        return a.fragmentList.get(index).getView();
    }

    /** The summary's comment block (the first page's child fragment). */
    private static GameSummaryCommenFragment comments(GameDetailActivity a) {
        // The comment block is a child fragment of the summary page, so it is found through that
        // fragment's child manager and not the activity's.
        for (Fragment f : a.fragmentList.get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof GameSummaryCommenFragment) {
                return (GameSummaryCommenFragment) f;
            }
        }
        throw new AssertionError("no comment block");
    }

    private static List<String> newComments(GameDetailActivity a) {
        RecyclerView list = comments(a).getView().findViewById(R.id.llyt_comments);
        List<String> texts = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            texts.add(((GameCommentListInfo) o).getContent());
        }
        return texts;
    }

    /**
     * Returns the first comment with this exact content. It throws AssertionError so that a
     * missing comment fails the test with the text it looked for.
     */
    private static GameCommentListInfo newComment(GameDetailActivity a, String content) {
        RecyclerView list = comments(a).getView().findViewById(R.id.llyt_comments);
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            if (content.equals(((GameCommentListInfo) o).getContent())) {
                return (GameCommentListInfo) o;
            }
        }
        throw new AssertionError("no comment " + content);
    }

    @Test
    public void openingAGameShowsItsSummaryScreenshotsCommentsAndStrategies() {
        GameDetailActivity a = open("101");
        assertEquals(List.of("详情", "攻略"), tabs(a));
        TextView summary = page(a, 0).findViewById(R.id.txt_game_detail_summary);
        assertTrue(summary.getText().toString().startsWith("太空题材的角色扮演游戏"));
        // Game 101 has three screenshots, one pager page each.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager_images)).getAdapter().getCount());
        // Comments load apart from the detail, so they are waited for even though open already
        // waited for detailInfo.
        assertTrue(TestEnv.idleUntil(() -> newComments(a).contains("这游戏画面真棒！"), 5000));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager is moved to the strategies tab first, so its fragment has built the list
        // before it is read.
        ListView strategies = page(a, 1).findViewById(R.id.scroll);
        assertTrue(TestEnv.idleUntil(() -> strategies.getAdapter().getCount() > 1, 5000));
        // the game's articles (stand-in data: 301 and 308 belong to 101), then the list's footer
        strategies.performItemClick(strategies.getChildAt(0), 0, 0);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("301", article.getStringExtra("resource_id"));
    }

    @Test
    public void aTapOnAScreenshotShowsTheGamesScreenshotsFullScreen() {
        GameDetailActivity a = open("101");
        ((ViewPager) a.findViewById(R.id.pager_images)).getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShotScreenActivity.class.getName(), next.getComponent().getClassName());
        ShotScreenActivity shots = Robolectric.buildActivity(ShotScreenActivity.class, next).setup().get();
        TestEnv.idle();
        assertEquals(3, ((ViewPager) shots.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The full-screen viewer gets every screenshot URL in order, not just the one that was
        // tapped.
        assertEquals(List.of("http://img.gamehub.example/shot/101_1.jpg", "http://img.gamehub.example/shot/101_2.jpg",
                "http://img.gamehub.example/shot/101_3.jpg"), next.getStringArrayListExtra("pic_urls"));
    }

    @Test
    public void theTabsFollowTheKindOfResource() {
        // a local game: summary and strategies; an online game adds gifts and new servers; a film has no strategies
        assertEquals(List.of("详情", "礼包", "开服", "攻略"), tabs(open("122")));
        GameDetailActivity film = open("123");
        assertEquals(1, tabs(film).size());
        assertEquals(1, film.fragmentList.size());
        assertTrue(film.fragmentList.get(0) instanceof GameSummaryFragment);
        // With a single page the tab strip is hidden.
        assertEquals(View.GONE, film.findViewById(R.id.sliding_tabs).getVisibility());
    }

    @Test
    public void anOnlineGamesGiftTabSurvivesARecreate() {
        Activity list = Robolectric.buildActivity(Activity.class).get();
        GameDetailActivity.start(list, "122");
        // recreate() destroys the activity and builds it again, so the gift fragment comes back
        // from saved state and must load its data again.
        GameDetailActivity a = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().recreate().get();
        // the restored gift tab asks the game's gifts again: the stand-in has none for 122
        assertTrue(TestEnv.idleUntil(() -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RelevantGiftFragment && f.getView() != null && f.getView()
                        .findViewById(R.id.ll_no_data_fragment_relevan_gift).getVisibility() == View.VISIBLE), 5000));
    }

    @Test
    public void aRelatedGameOpensItsDetail() {
        GameDetailActivity a = open("102");
        GridView related = page(a, 0).findViewById(R.id.gv_game_recommend);
        assertTrue(TestEnv.idleUntil(() -> related.getAdapter().getCount() > 0, 5000));
        // the other casual games (stand-in category 12), not the game itself
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.ll_recommend_content).getVisibility());
        related.performItemClick(related.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        // The related game's intent carries its id under EXTRA_GAME_ID, and open(next) then loads
        // that id's detail.
        assertEquals("107", next.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
        GameDetailActivity b = open(next);
        assertEquals("107", b.detailInfo.getId());
    }

    @Test
    public void aPostedCommentAPraiseAndAReplyShowInTheList() {
        GameDetailActivity a = open("104");
        // Signing in first is needed before the comment, praise and collect actions can be used.
        TestEnv.signIn(a, "player1");
        // Waits until the comment block has loaded at least one comment before writing.
        assertTrue(TestEnv.idleUntil(() -> newComments(a).contains("武将搭配很有讲究。") || !newComments(a).isEmpty(), 5000));
        GameSummaryCommenFragment block = comments(a);

        // write a comment
        block.getView().findViewById(R.id.ll_comment_activity_comments).performClick();
        // The writer is built from the intent the comment block started.
        GameCommentActivity write = Robolectric.buildActivity(GameCommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.et_comment_content)).setText("蜀国最强");
        write.findViewById(R.id.tv_comment_send).performClick();
        // Sending finishes the writer once the post is done.
        assertTrue(TestEnv.idleUntil(write::isFinishing, 5000));
        // Robolectric does not pass results between activities that are built apart, so the
        // writer's result code and intent are handed to the detail activity by hand. Without this
        // the list would not get the new comment.
        shadowOf(a).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertTrue(TestEnv.idleUntil(() -> newComments(a).contains("蜀国最强"), 5000));

        // praise it
        RecyclerView list = block.getView().findViewById(R.id.llyt_comments);
        // The comment's index in the adapter data is used as its adapter position.
        int at = newComments(a).indexOf("蜀国最强");
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ll_like).performClick();
        // The praise count changes in the loaded item at once, while the server's stored copy is
        // checked with a wait.
        assertEquals("1", newComment(a, "蜀国最强").getPraise_num());
        // the stand-in stores player1 (10001) among the comment's praisers
        assertTrue(TestEnv.idleUntil(() -> TestEnv.server().stored("comments").stream()
                .anyMatch(c -> c.contains("蜀国最强") && c.contains("\"praisers\":[\"10001\"]")), 5000));

        // reply to it
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        // Tapping the comment row opens the writer again, this time as a reply to that comment.
        GameCommentActivity reply = Robolectric.buildActivity(GameCommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("同意");
        reply.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(TestEnv.idleUntil(reply::isFinishing, 5000));
        shadowOf(a).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // One idle lets the refreshed comment with its reply reach the adapter.
        TestEnv.idle();
        assertEquals("同意", newComment(a, "蜀国最强").getReply().getList().get(0).getContent());
    }

    @Test
    public void aFavouriteGameShowsInTheFavourites() {
        GameDetailActivity a = open("106");
        TestEnv.signIn(a, "player1");
        // Collecting requires the sign-in done just before.
        a.findViewById(R.id.rb_collect).performClick();
        TextView label = a.findViewById(R.id.rb_collect_text);
        // contentEquals compares the String with the label's CharSequence without converting it
        // first.
        assertTrue(TestEnv.idleUntil(() -> "已收藏".contentEquals(label.getText()), 5000));
        // a new visit shows the stored state, and the favourites list (mine) holds the game
        assertEquals("已收藏", ((TextView) open("106").findViewById(R.id.rb_collect_text)).getText().toString());
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView games = ((PullToRefreshListView) favourites.findViewById(R.id.lst_game_activity_my_collection)).getRefreshableView();
        // Waits for more than two rows, because the wrapped adapter also counts the
        // pull-to-refresh header.
        assertTrue(TestEnv.idleUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() > 2, 5000));
        // Position 0 is the pull-to-refresh header, so getItem(1) is the first game in the
        // favourites.
        assertEquals("地牢猎人", ((GameListItemInfo) games.getAdapter().getItem(1)).getName());
    }

    @Test
    public void theDownloadButtonShowsWhereTheGameStands() throws Exception {
        // not installed, nothing downloaded
        assertEquals(LoadingState.STATUS_IDLE, state(open("107")));

        // downloaded, not installed
        File apk = new File(PathUtils.getDownloadDir() + File.separator + "com.example.blockworld.apk");
        // The download directory may not exist yet, so it is created before the file.
        apk.getParentFile().mkdirs();
        // createNewFile returns false if the file is already there. Either result leaves an APK
        // file in place.
        assertTrue(apk.createNewFile() || apk.exists());
        assertEquals(LoadingState.STATUS_LOAD_COMPLETE, state(open("107")));
        // The file is deleted so the install cases below see no downloaded APK.
        apk.delete();

        // installed at the server's version (17), then at an older one
        TestEnv.installPackage("com.example.blockworld", 17);
        // An installed version equal to the server's 17 shows as installed, and the lower version
        // 16 shows as an update.
        assertEquals(LoadingState.STATUS_INSTALLED, state(open("107")));
        TestEnv.installPackage("com.example.blockworld", 16);
        assertEquals(LoadingState.STATUS_UPDATE, state(open("107")));
    }

    @Test
    public void aDownloadedGameThatFinishesInstallingShowsInstalled() {
        GameDetailActivity a = open("107");
        AppResourceInfo done = new AppResourceInfo();
        done.appResourceId = "107";
        done.appPackName = "com.example.blockworld";
        // Putting the game in the download manager's finished list makes the activity treat it as
        // downloaded.
        AppDownloadManager.getInstance().getFinishedList().add(done);
        // marked as AppUtils.startInstallIntent marks it before the installer starts
        StoragePaths.otherIdSet.add(done.appPackName.hashCode());
        TestEnv.installPackage("com.example.blockworld", 17);
        // The package: URI gives the receiver the package name that it matches against the
        // finished download.
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.blockworld")));
        // Lets the broadcast be delivered and the button update before its state is read.
        TestEnv.idle();
        assertEquals(LoadingState.STATUS_INSTALLED, state(a));
    }

    private static LoadingState state(GameDetailActivity a) {
        // The button's current LoadingState is the state the detail page shows for the game.
        return ((LoadingButton) a.findViewById(R.id.btn_loading)).getCurrState();
    }
}
