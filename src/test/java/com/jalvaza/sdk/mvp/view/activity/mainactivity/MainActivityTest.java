/*
 * Drives the SDK's main dialog end to end under Robolectric. signIn logs in through TestEnv and
 * keeps the game activity. ball() finds the SpiritMenu on its decor view, and openFromBall taps
 * the ball and then a round-menu button. await polls the fragment manager until a dialog fragment
 * with the given tag is showing. find, rows and clickRow then read and drive views inside that
 * dialog's window by resource name. tearDown dismisses every dialog and releases the SDK, so the
 * next test's sign-in starts from fresh singletons.
 */
package com.jalvaza.sdk.mvp.view.activity.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenu;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball's menu and the pages it opens, as a game runs them: LewanSDK.init, login in the SDK's dialog (which
 * shows the ball), a tap on the ball, a tap on a menu button, then the page; against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Activity returned by sign-in; every helper reads from it, so signIn must run first in each
     * test.
     */
    private Activity game;

    @After
    public void tearDown() {
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    private void signIn(String user, String password) {
        game = TestEnv.sdkSignIn(user, password);
        // A condition that is never true makes idleUntil a plain 300 ms wait, giving the ball time
        // to be attached after login.
        TestEnv.idleUntil(() -> false, 300);
    }

    /**
     * Returns null when no SpiritMenu is attached to the decor view; the hiding test relies on
     * that.
     */
    private SpiritMenu ball() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpiritMenu) {
                return (SpiritMenu) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the ball (opening its round menu), then the menu's button. */
    private DialogFragment openFromBall(int button) {
        // Down and up at (5, 5), 40 ms apart, make a short tap rather than a drag.
        View ball = ball().mBtnSpirit;
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        // A 600 ms wait lets the round menu open before its button is looked up.
        TestEnv.idleUntil(() -> false, 600);
        // The button is a numeric RoundMenu id, not a resource name, so it is found directly in
        // the game's decor view.
        click(game.getWindow().getDecorView().findViewById(button));
        // Every menu button opens the same fragment tag; which tab is selected shows the page
        // chosen.
        return await("MainActivity");
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits up to 5000 ms for the fragment, its Dialog, and that dialog being shown; on timeout
     * assertNotNull fails naming the tag.
     */
    private DialogFragment await(String tag) {
        TestEnv.idleUntil(() -> dialog(tag) != null && dialog(tag).getDialog() != null
                && dialog(tag).getDialog().isShowing(), 5000);
        DialogFragment d = dialog(tag);
        assertNotNull(tag, d);
        return d;
    }

    /** The shown view of that id in the dialog (pages that are hidden keep views of the same ids). */
    private View find(DialogFragment d, String id) {
        int viewId = ResourceUtil.getId(game, id);
        View v = TestEnv.find(d.getDialog().getWindow().getDecorView(), x -> x.getId() == viewId);
        assertNotNull(id, v);
        return v;
    }

    private String text(DialogFragment d, String id) {
        return ((TextView) find(d, id)).getText().toString();
    }

    /**
     * Idling after the click lets posted work and replies run before the next check.
     */
    private static void click(View v) {
        v.performClick();
        TestEnv.idle();
    }

    /** Waits for the list to hold rows, then returns the text of every TextView of every row. */
    private List<String> rows(DialogFragment d, String listId) {
        ListView list = (ListView) find(d, listId);
        // Waits until the adapter holds at least one row beyond its headers and footers.
        TestEnv.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
        List<String> texts = new ArrayList<>();
        // Rows are rebuilt with getView instead of read from visible children, so rows scrolled
        // out of view count too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Depth-first walk: a TextView (EditText included) adds its text, a ViewGroup recurses, and
     * any other view adds nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the list's row that shows this text. */
    private void clickRow(DialogFragment d, String listId, String shows) {
        ListView list = (ListView) find(d, listId);
        // Positions start at 0 with no header skipping. The row built for the test is the one
        // passed to performItemClick with id 0. If no row matches, an AssertionError names the
        // text.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (texts(row).contains(shows)) {
                list.performItemClick(row, position, 0);
                TestEnv.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + shows);
    }

    /**
     * Substring match, for texts that carry the wanted value inside a longer label.
     */
    private static boolean anyContains(List<String> texts, String part) {
        for (String t : texts) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBallsMenuOpensHomeGiftsActivitiesAndTheUserCentre() {
        signIn("player1", "123456");
        assertNotNull(ball());
        // button, its tab, and a view of the page then shown with its text
        String[][] pages = {{"" + RoundMenu.BTN_ID_1, "sdk_main_tab_home", "tbl_account_layout", "主页"},
                {"" + RoundMenu.BTN_ID_2, "sdk_main_tab_gift", "tbl_account_layout", "礼包"},
                {"" + RoundMenu.BTN_ID_3, "sdk_main_tab_action", "tbl_account_layout", "活动"},
                {"" + RoundMenu.BTN_ID_4, "sdk_main_tab_user", "tv_personal_name_recharge_personal_dialog", "player1"}};
        for (String[] page : pages) {
            DialogFragment main = openFromBall(Integer.parseInt(page[0]));
            assertTrue(page[1], find(main, page[1]).isSelected());
            assertTrue(page[3], texts(find(main, page[2])).contains(page[3]));
        }
        // The dialog from the last loop pass is still showing, so the service tab is reached
        // without the ball.
        DialogFragment main = dialog("MainActivity");
        click(find(main, "sdk_main_tab_service"));
        assertTrue(find(main, "sdk_main_tab_service").isSelected());
        assertNotNull(find(main, "sdk_service_gridview"));
    }

    @Test
    public void theBallsMenuOpensAgainWhereItFitsAfterACollapse() {
        signIn("player1", "123456");
        View ball = ball().mBtnSpirit;
        // Three taps open the menu, close it, and open it again.
        for (int tap = 0; tap < 3; tap++) {
            long t = SystemClock.uptimeMillis();
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
            TestEnv.idleUntil(() -> false, 600);
        }
        // opened, closed (docked at the edge), opened again: not docked while open
        assertEquals(RoundMenu.ZoomState.ZOOM_IN, ball().getZoomState());
        assertEquals(SpiritMenu.State.NORMAL, ball().getState());
    }

    @Test
    public void homeShowsTheRebatesTheVipLevelsAndTheOpenServers() {
        signIn("player1", "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_1);
        TestEnv.idleUntil(() -> false, 500);
        // The rebate view's text is read after a 500 ms wait for the home page to fill.
        assertTrue(text(main, "rebate_web_content").contains("返利"));
        click(find(main, "home_bntMine"));
        List<String> servers = rows(main, "rv_strategy_list");
        assertFalse(servers.toString(), servers.isEmpty());
        click(find(main, "home_vip"));
        WebView vip = (WebView) find(main, "webview");
        // idleUntil returns whether its condition came true, so a timeout fails the assertTrue.
        assertTrue(TestEnv.idleUntil(() -> shadowOf(vip).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(vip).getLastLoadDataWithBaseURL().data.contains("VIP1 充值10元"));
    }

    @Test
    public void aGiftsKeyIsReceivedAndThenListedUnderMine() {
        // Signs in as the account that TestEnv.registerUser creates, not as player1.
        signIn(TestEnv.registerUser("123456"), "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_2);
        List<String> gifts = rows(main, "rv_gift_allList");
        assertTrue(gifts.toString(), gifts.contains("领取"));
        ListView list = (ListView) find(main, "rv_gift_allList");
        View receive = null;
        // Searches the list's attached children rather than rows rebuilt by getView, so the click
        // reaches a view the list actually shows. If none matches, receive stays null and the
        // click throws.
        for (int i = 0; i < list.getChildCount() && receive == null; i++) {
            View button = list.getChildAt(i).findViewById(ResourceUtil.getId(game, "tv_function_item_gift_list"));
            if (button != null && "领取".contentEquals(((TextView) button).getText())) {
                receive = button;
            }
        }
        click(receive);
        DialogFragment got = await("GetGiftKeySuccessDialog");
        String key = text(got, "tv_gift_getSuccessKeyCode");
        assertTrue(key, key.startsWith("LW40"));
        click(find(got, "tv_gift_iKnow"));

        // The "mine" page reuses the same list id, so rows reads the refreshed list.
        click(find(main, "gift_bntMine"));
        List<String> mine = rows(main, "rv_gift_allList");
        assertTrue(mine.toString(), anyContains(mine, key));
    }

    @Test
    public void aMessageOpensItsChatAndASentMessageShowsThere() {
        signIn(TestEnv.registerUser("123456"), "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_4);
        click(find(main, "ll_message_center_recharge_personal_dialog"));
        assertTrue(rows(main, "rv_strategy_list").contains("系统维护公告"));
        clickRow(main, "rv_strategy_list", "系统维护公告");
        DialogFragment chat = await("LeWanChatDialog");
        ((EditText) find(chat, "edit_user_comment")).setText("充值没到账");
        click(find(chat, "btn_chat_send"));
        // rows runs inside the poll, so each check rebuilds the chat list until the sent text
        // appears or 5000 ms pass.
        assertTrue(TestEnv.idleUntil(() -> rows(chat, "mListView").contains("充值没到账"), 5000));
    }

    @Test
    public void activitiesAndNoticesAreListedAndOneOpens() {
        signIn("player1", "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_3);
        assertTrue(rows(main, "rv_strategy_list").contains("年终活动开启"));
        clickRow(main, "rv_strategy_list", "年终活动开启");
        // The activity's detail is loaded into a WebView as data, whose text must contain the
        // activity title.
        WebView detail = (WebView) find(main, "action_detail");
        assertTrue(TestEnv.idleUntil(() -> shadowOf(detail).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("年终活动开启"));

        click(find(main, "sdk_main_tab_action"));
        click(find(main, "action_bntGong"));
        List<String> notices = rows(main, "rv_strategy_list");
        assertFalse(notices.isEmpty());
        clickRow(main, "rv_strategy_list", notices.get(0));
        WebView page = (WebView) find(main, "wv_jalvaza_lewan_sdk_web");
        // A notice opens a WebView that loads a URL; only its scheme prefix is checked.
        assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()), shadowOf(page).getLastLoadedUrl().startsWith("http"));
    }

    @Test
    public void backFromADetailShowsItsTabsPageAgain() {
        signIn("player1", "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_3);
        clickRow(main, "rv_strategy_list", "年终活动开启");
        View window = main.getDialog().getWindow().getDecorView();
        // Laying out the window at 720x1280 gives views sizes and positions, which the coordinate
        // tap needs.
        TestEnv.layout(window, 720, 1280);
        // the word beside the back icon goes back as the icon does
        TestEnv.tap(TestEnv.find(find(main, "tbl_account_layout"), v -> v instanceof TextView && "返回".contentEquals(((TextView) v).getText())));
        // Laid out again after going back, so the list gets a real size for the width and height
        // check.
        TestEnv.layout(window, 720, 1280);
        View list = find(main, "rv_strategy_list");
        assertTrue(list.getWidth() > 0 && list.getHeight() > 0);
        assertTrue(TestEnv.shows(list, "年终活动开启"));
    }

    @Test
    public void serviceListsTheQuestionsAndAnswers() {
        signIn("player1", "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_1);
        click(find(main, "sdk_main_tab_service"));
        List<String> qa = rows(main, "lv_list");
        assertTrue(qa.toString(), qa.contains("如何找回账号？"));
    }

    @Test
    public void aTapOnAQuestionOpensItsAnswer() {
        signIn("player1", "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_1);
        click(find(main, "sdk_main_tab_service"));
        ListView list = (ListView) find(main, "lv_list");
        String answer = "在登录页点击找回账号，用绑定手机或充值记录找回。";
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(list, "如何找回账号？"), 5000));
        // The answer must be hidden before the tap, so seeing it afterwards proves the tap opened
        // it.
        assertFalse(TestEnv.shows(list, answer));
        View question = TestEnv.find(list, v -> v instanceof TextView && "如何找回账号？".contentEquals(((TextView) v).getText()));
        Rect at = new Rect();
        question.getDrawingRect(at);
        // Moves the question's rectangle into the list's coordinates, so the touch goes through
        // the list's own touch handling at the question's centre.
        list.offsetDescendantRectToMyCoords(question, at);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        assertTrue(TestEnv.idleUntil(() -> TestEnv.shows(list, answer), 2000));
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCodeAndShownInTheUserCentre() {
        signIn(TestEnv.registerUser("123456"), "123456");
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_4);
        // Before binding, the field shows the string resource for an unbound phone.
        assertEquals(game.getString(ResourceUtil.getStringId(game, "lewan_unbind_phone_tips")), text(main, "tv_bind_phone"));
        click(find(main, "ll_binding_phone_recharge_personal_dialog"));
        DialogFragment bind = await("BindPhoneDialog");
        // "139" plus eight zero-padded digits taken from nanoTime, eleven digits in all, changing
        // between runs; for example 1234 gives 13900001234.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) find(bind, "et_bindPhone")).setText(phone);
        click(find(bind, "tv_bntVerificate"));
        TestEnv.idleUntil(() -> false, 500);
        ((EditText) find(bind, "et_smsCode")).setText(phone.substring(5));
        click(find(bind, "tv_bindPhone"));
        // Masked form: the first three digits, four stars, the last four digits; for 13900001234
        // it is 139****1234 followed by the bound marker.
        String shown = phone.substring(0, 3) + "****" + phone.substring(7) + "(已绑定)";
        assertTrue(TestEnv.idleUntil(() -> shown.equals(text(main, "tv_bind_phone")), 5000));
    }

    @Test
    public void theUserCentresSettingsTurnThePushOffAndOn() {
        signIn("player1", "123456");
        android.app.AlarmManager alarms = (android.app.AlarmManager) game.getSystemService(android.content.Context.ALARM_SERVICE);
        DialogFragment main = openFromBall(RoundMenu.BTN_ID_4);
        click(find(main, "ll_setting_recharge_personal_dialog"));
        android.widget.CheckBox push = (android.widget.CheckBox) find(main, "cb_push_setting");
        // Push starts checked. Unchecking clears any pending alarm, and checking again schedules
        // one repeating every 1,800,000 ms (30 minutes).
        assertTrue(push.isChecked());
        click(push);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        click(push);
        assertEquals(30 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void shakingAsksToHideTheBallAndHidingRemovesIt() {
        signIn("player1", "123456");
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) game.getSystemService(android.content.Context.SENSOR_SERVICE);
        // Two gravity readings, all zero and then 30 on each axis, 100 ms apart; that change is
        // what brings up HideFloatTipsDialog.
        for (float[] values : new float[][]{{0, 0, 0}, {30, 30, 30}}) {
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                    .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_GRAVITY))
                    .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            TestEnv.idleUntil(() -> false, 100);
        }
        DialogFragment tips = await("HideFloatTipsDialog");
        click(find(tips, "btn_hide"));
        // After hiding, no SpiritMenu is left in the decor view.
        assertEquals(null, ball());
    }
}
