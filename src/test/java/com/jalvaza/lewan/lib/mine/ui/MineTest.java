/*
 * Robolectric tests drive the player's own pages: the hall fragment, personal settings,
 * favourites, news replies and praise, guess-you-like, the coin balance, and push notifications.
 * Each test clicks real views and takes the intent that click started from the activity's shadow.
 * It then builds the target activity from that intent, so a chain of screens is walked one intent
 * at a time. Server replies arrive asynchronously, so assertions wait through TestEnv.idleUntil
 * with a time limit in milliseconds. The signed-in account lives in the AccountManager singleton,
 * which signOut clears after every test.
 */
package com.jalvaza.lewan.lib.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanSetImageDialog;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.mine.logical.PushService;
import com.meldario.lwyx.TestEnv;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Clears the singleton's account after each test, so tests that call openHall(null) start
     * signed out unless they registered a user themselves.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    /** The hall page, hosted as the main screen hosts it (a fragment of a support activity), signed in as {@code user}. */
    private static FragmentActivity openHall(String user) {
        // setup() runs the activity through create, start and resume, so it is ready to host a
        // fragment.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signing in happens before the fragment is added, so the hall reads the account when it
        // first shows.
        if (user != null) {
            TestEnv.signIn(main, user);
        }
        // commitNow adds the fragment synchronously, so its views can be found through the
        // activity straight away.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Game_HallFragment()).commitNow();
        TestEnv.idle();
        return main;
    }

    /**
     * Takes the next intent the activity started, checks its target class and builds that activity
     * from the same intent so its extras arrive. Each call consumes one queued intent, so calls
     * must follow the clicks in order.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity a, int id) {
        // Fails with a cast or null error if the id is missing or does not name a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hallPageShowsTheAccountAndOpensEachEntry() {
        FragmentActivity hall = openHall("player1");
        assertEquals("玩家一号", text(hall, R.id.tv_hall_username));
        // The click order here must match the expected names asserted below, one started activity
        // per entry.
        int[] entries = {R.id.tv_hall_setting, R.id.tv_hall_lecoin, R.id.tv_hall_favorite, R.id.tv_hall_guess_like,
                R.id.tv_hall_news, R.id.tv_hall_message, R.id.tv_hall_gift, R.id.tv_hall_download};
        List<String> opened = new ArrayList<>();
        for (int id : entries) {
            hall.findViewById(id).performClick();
            // Each getNextStartedActivity call consumes the intent this click started. The greedy
            // regex strips everything up to the last dot, e.g. ".mine.ui.MyLeCoinActivity" becomes
            // "MyLeCoinActivity".
            opened.add(shadowOf(hall).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals(List.of("PersonalSettingActivity", "MyLeCoinActivity", "MyCollectionActivity", "YourFavoriteActivity",
                "UserNewsActivity", "MesageMainActivity", "GiftActivity", "Game_DownLoadActivity"), opened);
    }

    @Test
    public void hallPageListsTheInstalledStoreGamesAsMyGames() {
        // The package is installed into the shadow package manager before the hall opens, so the
        // hall's look-up of installed games can find it.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.starquest";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.name = "星际远征";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        FragmentActivity hall = openHall(null);
        GridView myGames = (GridView) hall.findViewById(R.id.gv_hall_my_games);
        // The grid fills asynchronously, and exactly one entry is expected: this installed game.
        assertTrue(TestEnv.idleUntil(() -> myGames.getAdapter().getCount() == 1, 5000));
        // With a game listed, the "no game" placeholder must be hidden.
        assertEquals(View.GONE, hall.findViewById(R.id.tv_hall_no_game).getVisibility());
    }

    @Test
    public void signedOutTheHallPageOffersLogin() {
        FragmentActivity hall = openHall(null);
        // Signed out, the name slot shows the login prompt instead of a user name.
        assertEquals(hall.getString(R.string.hall_click_to_login), text(hall, R.id.tv_hall_username));
        hall.findViewById(R.id.ll_hall_account).performClick();
        TestEnv.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.jalvaza.lewan.lib.account.ui.LewanAccountLoginDialog);
    }

    @Test
    public void nicknameIsCheckedSavedKeptAndShownInTheHall() {
        // openHall(null) below does not sign in again, so the settings page is expected to show
        // the name returned here.
        String name = TestEnv.registerFreshUser();
        FragmentActivity hall = openHall(null);
        hall.findViewById(R.id.tv_hall_setting).performClick();
        PersonalSettingActivity settings = follow(hall, PersonalSettingActivity.class);
        assertTrue(TestEnv.idleUntil(() -> name.equals(text(settings, R.id.tv_user_name)), 5000));
        settings.findViewById(R.id.rl_alter_name).performClick();
        AlterUserNameActivity alter = follow(settings, AlterUserNameActivity.class);
        EditText nick = (EditText) alter.findViewById(R.id.et_alter_nickname);
        // An empty nickname must be refused with a toast, and the page must stay open.
        nick.setText("");
        alter.findViewById(R.id.tv_right).performClick();
        assertEquals(alter.getString(R.string.alter_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!alter.isFinishing());
        nick.setText("新昵称");
        alter.findViewById(R.id.tv_right).performClick();
        // The page finishes only once the change has gone through asynchronously.
        assertTrue(TestEnv.idleUntil(alter::isFinishing, 5000));
        // The result is handed to the settings page by hand, since activities built separately
        // under Robolectric do not pass results to each other.
        shadowOf(settings).receiveResult(alter.getIntent(), Activity.RESULT_OK, shadowOf(alter).getResultIntent());
        assertEquals("新昵称", text(settings, R.id.tv_user_name));
        // the hall shows it too once back there (it reads the signed-in account on resume)
        assertEquals("新昵称", text(openHall(null), R.id.tv_hall_username));
        // kept: the page opened again reads it back from the server
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // A newly built page has no state from the earlier one, so the name must come back from
        // the server.
        assertTrue(TestEnv.idleUntil(() -> "新昵称".equals(text(again, R.id.tv_user_name)), 5000));
    }

    @Test
    public void genderAndBirthdayAreSavedAndKeptAndAFutureBirthdayIsRefused() {
        TestEnv.registerFreshUser();
        FragmentActivity hall = openHall(null);
        hall.findViewById(R.id.tv_hall_setting).performClick();
        PersonalSettingActivity settings = follow(hall, PersonalSettingActivity.class);
        // A fresh user is expected to start as 男, and this is awaited before changing it.
        assertTrue(TestEnv.idleUntil(() -> "男".equals(text(settings, R.id.tv_sex)), 5000));
        settings.findViewById(R.id.rl_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_girl).performClick();
        assertEquals("女", text(settings, R.id.tv_sex));

        settings.findViewById(R.id.rl_date).performClick();
        TestEnv.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (1999, 8, 9) is 9 September 1999, shown as
        // "1999-09-09".
        picker.updateDate(1999, 8, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestEnv.idleUntil(() -> "1999-09-09".equals(text(settings, R.id.tv_date)), 5000));

        // a birthday in the future: the server's refusal is shown and the kept birthday stays
        settings.findViewById(R.id.rl_date).performClick();
        TestEnv.idle();
        // 1 January of next year always lies after today, whatever the current date.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(next.get(Calendar.YEAR), 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's refusal reaches the user as this toast.
        assertTrue(TestEnv.idleUntil(() -> "生日不能晚于今天".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A new page reloads from the server, showing the birthday kept from before the refused
        // change and the gender chosen above.
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> "1999-09-09".equals(text(again, R.id.tv_date)), 5000));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void aCollectedArticleIsListedInFavouritesAndOpens() {
        FragmentActivity hall = openHall("player1");
        // Opens article 302 directly, as if read from elsewhere in the app.
        Intent read = new Intent(hall, ArticleWebViewActivity.class).putExtra("resource_id", "302");
        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class, read).setup().get();
        // The condition never holds, so its result is not asserted; the call only serves as a
        // wait.
        TestEnv.idleUntil(() -> false, 1500); // the article's details load (nothing on screen tells)
        View page = article.getWindow().getDecorView();
        // The decor view is given a 720x1280 size so that views in it can be found and tapped.
        TestEnv.layout(page, 720, 1280);
        TestEnv.tap(TestEnv.find(page, v -> v.getId() == R.id.ivPopMenu));
        // The collection entry sits in a popup window, which is taken from the application's
        // shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is laid out at the popup's own size before its entry is tapped.
        TestEnv.layout(menu.getContentView(), menu.getWidth(), menu.getHeight());
        TestEnv.tap(TestEnv.find(menu.getContentView(), v -> v.getId() == R.id.lin_collection));
        assertTrue(TestEnv.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        hall.findViewById(R.id.tv_hall_favorite).performClick();
        MyCollectionActivity favourites = follow(hall, MyCollectionActivity.class);
        ((ViewPager) favourites.findViewById(R.id.pager_my_collection)).setCurrentItem(1);
        TestEnv.idle();
        PagerAdapter tabs = (PagerAdapter) ((ViewPager) favourites.findViewById(R.id.pager_my_collection)).getAdapter();
        // The adapter's item 1 is the fragment behind that tab; its pull-to-refresh list wraps the
        // ListView being checked.
        ListView lv = ((PullToRefreshListView) ((Fragment) tabs.getItem(1)).getView()
                .findViewById(R.id.lst_game_activity_my_collection)).getRefreshableView();
        // More rows than headers plus footers means at least one real favourite has loaded.
        assertTrue(TestEnv.idleUntil(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000));
        // The first real row comes straight after the header views.
        int pos = lv.getHeaderViewsCount();
        View row = lv.getAdapter().getView(pos, null, lv);
        assertEquals("消消乐三星通关技巧", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Clicking the row must start the article page for the collected resource 302.
        lv.performItemClick(row, pos, pos);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("302", open.getStringExtra("resource_id"));
    }

    /** Signs player1 in, adds 三国战记 (104) to the favourites and taps the hall's favourites entry; answers what that starts. */
    private static Intent favouritesWithAGame() {
        FragmentActivity hall = openHall("player1");
        // The token of the just signed-in account is used to call the server directly.
        String token = AccountManager.getInstance().getUserInfo().getToken();
        // The favourite is added through the API, so only the favourites page itself is exercised
        // through the UI.
        TestEnv.post("api.gamehub.example/v1/member/favorite/add-resource", "resource_id=104&token=" + token);
        hall.findViewById(R.id.tv_hall_favorite).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void aFavouriteGameIsRemovedFromTheFavourites() {
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class, favouritesWithAGame()).setup().get();
        View screen = favourites.getWindow().getDecorView();
        // Layout is redone on each poll because the rows appear only after the list loads.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(screen, 720, 1280) && TestEnv.shows(screen, "三国战记"), 5000));
        TestEnv.tap(TestEnv.find(screen, v -> v.getId() == R.id.tv_right)); // 编辑
        // Edit mode changes the rows, so they are laid out again before tapping.
        TestEnv.layout(screen, 720, 1280);
        // Rows carry their GameListItemInfo as the tag, which picks the row for this game rather
        // than tapping by position.
        TestEnv.tap(TestEnv.find(screen, v -> v.getId() == R.id.collect_root
                && "三国战记".equals(((GameListItemInfo) v.getTag()).getName())));
        // The row must leave the screen, and the server's stored favourites must no longer pair
        // this user id with item 104.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(screen, 720, 1280) && !TestEnv.shows(screen, "三国战记"), 5000));
        assertTrue(TestEnv.server().stored("favorites").stream()
                .noneMatch(f -> f.contains("\"uid\":\"10001\"") && f.contains("\"item_id\":\"104\"")));
    }

    @Test
    public void favouritesSurviveARecreateAndAFailedRefreshEnds() {
        // recreate() destroys and rebuilds the activity, so the list must be shown again
        // afterwards.
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class, favouritesWithAGame())
                .setup().recreate().get();
        View screen = favourites.getWindow().getDecorView();
        assertTrue(TestEnv.idleUntil(() -> TestEnv.layout(screen, 720, 1280) && TestEnv.shows(screen, "三国战记"), 5000));

        PullToRefreshListView games = (PullToRefreshListView) TestEnv.find(screen, v -> v.getId() == R.id.lst_game_activity_my_collection);
        // With the server down, a manual refresh must still end instead of spinning forever; up to
        // 10 seconds are allowed.
        TestEnv.withServerDown(() -> {
            games.setRefreshing();
            assertTrue(TestEnv.idleUntil(() -> !games.isRefreshing(), 10000));
        });
    }

    @Test
    public void repliesFromOthersAreListedAndOpenTheirComments() {
        FragmentActivity hall = openHall("player2");
        hall.findViewById(R.id.tv_hall_news).performClick();
        UserNewsActivity news = follow(hall, UserNewsActivity.class);
        news.findViewById(R.id.ll_user_news_reply).performClick();
        NewsCommentActivity replies = follow(news, NewsCommentActivity.class);
        // Rows are bound by hand below, outside of layout, to read their text.
        NewsCommentAdapter adapter = (NewsCommentAdapter) replies.getAdapter();
        assertTrue(TestEnv.idleUntil(() -> adapter.getItemCount() > 0, 5000));
        RecyclerView list = replies.getRecyclerView();
        // the seeded reply (other tests may have added newer ones above it)
        RecyclerView.ViewHolder holder = null;
        // Binds each position into a fresh holder until the seeded reply is found; the holder ==
        // null check stops the loop at the first match.
        for (int i = 0; i < adapter.getItemCount() && holder == null; i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            if ("这游戏画面真棒！".equals(((TextView) h.itemView.findViewById(R.id.tvReply)).getText().toString())) {
                holder = h;
            }
        }
        assertNotNull(holder);
        // who replied, what they replied and to which of mine
        assertEquals("玩家一号", ((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString());
        // tvReply holds the other user's reply and tvComment holds the comment it answered.
        assertEquals(List.of("这游戏画面真棒！", "同意，画面一流"), List.of(
                ((TextView) holder.itemView.findViewById(R.id.tvReply)).getText().toString(),
                ((TextView) holder.itemView.findViewById(R.id.tvComment)).getText().toString()));
        holder.itemView.performClick();
        Intent open = shadowOf(replies).getNextStartedActivity();
        assertEquals("CommentsActivity", open.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Tapping opens the comments of item 101, the one the answered comment belongs to.
        assertEquals("101", open.getStringExtra("id"));
    }

    @Test
    public void aNewAvatarIsTakenCroppedUploadedAndKept() throws Exception {
        // FileProvider keeps its paths per authority for the life of the process; each test is a new process
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        TestEnv.registerFreshUser();
        // Storage access is granted because the photo is written to a file the camera and crop
        // steps share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        ImageView avatar = (ImageView) settings.findViewById(R.id.iv_player_icon);
        // The avatar's tag holds the URL of the image it shows; a fresh user starts with the
        // default one.
        assertTrue(TestEnv.idleUntil(() -> String.valueOf(avatar.getTag()).endsWith("/default.png"), 5000));
        settings.findViewById(R.id.rl_set_image).performClick();
        TestEnv.idle();
        LeWanSetImageDialog picker = (LeWanSetImageDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_camera).performClick();
        // The camera is started for a result, which is taken from the shadow to be answered below.
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        // A real 40x40 JPEG is written into the file the dialog handed to the camera, so the crop
        // and upload steps have an image to read.
        try (FileOutputStream out = new FileOutputStream(picker.getImageFile())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because the photo is delivered through the file, not the intent.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Answering the crop result triggers the upload, which updates the account's avatar URL.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(TestEnv.idleUntil(() -> !AccountManager.getInstance().getUserInfo().getAvatar_url().endsWith("/default.png"), 5000));
        String url = AccountManager.getInstance().getUserInfo().getAvatar_url();
        // kept: the page opened again loads the uploaded one
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        ImageView shown = (ImageView) again.findViewById(R.id.iv_player_icon);
        // A new page must load the uploaded avatar, as shown by its tag equalling the new URL.
        assertTrue(TestEnv.idleUntil(() -> url.equals(shown.getTag()), 5000));
    }

    @Test
    public void praiseFromAnotherUserIsListedAndOpensTheGame() {
        // another user praises player2's comment 603 (on game 102)
        String other = TestEnv.registerUser("pw1234");
        String token = TestEnv.post("user.vendor.example/nativeapp/member/login", "username=" + other + "&password=pw1234")
                .getAsJsonObject("data").get("token").getAsString();
        // A code of 0 in the reply marks the praise as accepted.
        assertEquals(0, TestEnv.post("api.gamehub.example/v1/resource/comment-praise", "comment_id=603&token=" + token)
                .get("code").getAsInt());
        FragmentActivity hall = openHall("player2");
        hall.findViewById(R.id.tv_hall_news).performClick();
        UserNewsActivity news = follow(hall, UserNewsActivity.class);
        news.findViewById(R.id.ll_user_news_praise).performClick();
        NewsPraiseActivity praises = follow(news, NewsPraiseActivity.class);
        NewsPraiseAdapter adapter = (NewsPraiseAdapter) praises.getAdapter();
        assertTrue(TestEnv.idleUntil(() -> adapter.getItemCount() > 0, 5000));
        RecyclerView list = praises.getRecyclerView();
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < adapter.getItemCount() && holder == null; i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            // Rows are found by the praising user's name, since other tests may have added praise
            // too.
            if (((TextView) h.itemView.findViewById(R.id.tvName)).getText().toString().startsWith(other)) {
                holder = h;
            }
        }
        assertNotNull(holder);
        assertEquals("关卡设计很有意思", ((TextView) holder.itemView.findViewById(R.id.tvComment)).getText().toString());
        holder.itemView.performClick();
        Intent open = shadowOf(praises).getNextStartedActivity();
        assertEquals("CommentsActivity", open.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Tapping opens the comments of game 102, the game the praised comment was left on.
        assertEquals("102", open.getStringExtra("id"));
    }

    @Test
    public void guessYouLikeListsGames() {
        FragmentActivity hall = openHall("player1");
        hall.findViewById(R.id.tv_hall_guess_like).performClick();
        YourFavoriteActivity like = follow(hall, YourFavoriteActivity.class);
        ListView lv = ((PullToRefreshListView) like.findViewById(R.id.ls_your_favorite)).getRefreshableView();
        assertTrue(TestEnv.idleUntil(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000));
        // With games listed, the no-data view must be hidden.
        assertEquals(View.GONE, like.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void leCoinShowsTheBalanceAndOpensTheRechargeRecords() {
        FragmentActivity hall = openHall("player1");
        hall.findViewById(R.id.tv_hall_lecoin).performClick();
        MyLeCoinActivity coin = follow(hall, MyLeCoinActivity.class);
        // The balance text is awaited because it arrives from the server after the page opens.
        assertTrue(TestEnv.idleUntil(() -> text(coin, R.id.tv_coin_number).equals("乐币：100.0"), 5000));
        // The record entry is tapped only after layout gives the views a size.
        TestEnv.layout(coin.getWindow().getDecorView(), 720, 1280);
        TestEnv.tap(TestEnv.find(coin.getWindow().getDecorView(), v -> v.getId() == R.id.ll_refresh_record));
        follow(coin, RechargeRecordActivity.class);
    }

    /** Delivers a push message as the push service does; answers the PushService that the app starts for it. */
    private static PushService push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is delivered as UTF-8 bytes, which the app is expected to decode back into
        // this JSON.
        PushManager.getInstance().deliverMessage(app, json.getBytes(StandardCharsets.UTF_8));
        TestEnv.idle();
        Intent show = shadowOf(app).getNextStartedService();
        // Services the app starts itself are queued first, so they are skipped until the
        // PushService intent is found.
        while (show != null && !PushService.class.getName().equals(show.getComponent().getClassName())) {
            show = shadowOf(app).getNextStartedService(); // services the app starts itself come first
        }
        assertTrue(show != null);
        // The service is created and given the intent with flags 0 and start id 1, as the system
        // would.
        return Robolectric.buildService(PushService.class, show).create().startCommand(0, 1).get();
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        PushService service = push("{\"type\":3,\"item_id\":\"301\",\"title\":\"星际远征新手攻略\",\"description\":\"新手必看\","
                + "\"message_id\":9001,\"push_user\":\"1\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification must be posted for one message.
        assertEquals(1, shown.size());
        assertEquals("星际远征新手攻略", shown.get(0).tickerText.toString());
        // The custom RemoteViews are inflated into a throwaway parent so their text can be
        // checked.
        View content = shown.get(0).contentView.apply(app, new android.widget.FrameLayout(app));
        assertTrue(TestEnv.shows(content, "星际远征新手攻略"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's saved intent is fed back into the same service as start id 2, since
        // the tap is routed through PushService, which then starts the target.
        service.onStartCommand(tap, 0, 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity", open.getComponent().getClassName());
        // A type 3 message opens its item_id as an article.
        assertEquals("301", open.getStringExtra("resource_id"));
    }

    @Test
    public void aPushedGameShowsANotificationWithItsIconThatOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        PushService service = push("{\"type\":1,\"item_id\":\"101\",\"icon_url\":\"http://img.gamehub.example/icon/101.png\","
                + "\"title\":\"星际远征上线\",\"description\":\"快来玩\",\"message_id\":9002,\"push_user\":\"1\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // posted once the icon has loaded from the server
        assertTrue(TestEnv.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("星际远征上线", shown.tickerText.toString());
        // A type 1 message opens its item_id as a game detail page.
        service.onStartCommand(shadowOf(shown.contentIntent).getSavedIntent(), 0, 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalvaza.lewan.lib.resource.detail.GameDetailActivity", open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
    }
}
