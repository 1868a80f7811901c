/*
 * Drives the SDK's payment flow end to end under Robolectric, the way a game would use it. Each
 * test signs in through TestEnv.sdkSignIn and starts a payment with pay. It then finds the SDK's
 * dialogs by tag in the game's fragment manager and reads or clicks their views by resource name.
 * The payment callback adds one string per outcome to results, so assertions can compare the exact
 * sequence of outcomes. Helpers idle the main looper after each action so posted work runs before
 * anything is checked. tearDown clears the PayTask result status, dismisses every dialog and
 * releases the SDK so each test starts afresh.
 */
package com.jalvaza.sdk.mvp.view.activity.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.operate.WeChatPayWebDialog;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's payment as a game runs it: LewanSDK.init, login in the SDK's dialog, then LewanSDK.startPayment (the
 * pay centre, LeCoin, Alipay and WeChat, LeCoin recharge), against the stand-in (billing answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterActivityTest {

    /**
     * The activity returned by sign-in; every helper resolves fragments and resource ids through
     * it, so a test must set it before calling any of them.
     */
    private Activity game;
    /**
     * Filled in callback order, one entry per call; a failure is recorded as "fail <code> <msg>",
     * for example "fail -1 ..." for a wrong password, and tests compare the whole list so an extra
     * callback also fails them.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        // Undoes the status that the Alipay test sets on PayTask for each of its cases, so it does
        // not carry over into later tests.
        PayTask.setTestResultStatus(null);
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    private void pay(String cpOrderId, String amount) {
        // The extra data is derived from the order id, so every call in a test passes distinct
        // data; each of the four callbacks only records its outcome.
        LewanSDK.getInstance().startPayment(game, cpOrderId, amount, "ext-" + cpOrderId, new IPaymentCallback() {
            public void paySuccess() {
                results.add("success");
            }

            public void payFail(int code, String msg) {
                results.add("fail " + code + " " + msg);
            }

            public void payCancel() {
                results.add("cancel");
            }

            public void payDealing() {
                results.add("dealing");
            }
        });
        // Runs the work that startPayment posted, so the pay centre dialog exists before the
        // caller looks for it.
        TestEnv.idle();
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment has that tag; callers that need the dialog use awaitDialog
        // instead.
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment awaitDialog(String tag) {
        // getDialog stays null until the fragment has created its dialog, so this waits up to 5000
        // ms for both; the assertion's message is the tag, which names the dialog that never
        // appeared.
        TestEnv.idleUntil(() -> dialog(tag) != null && dialog(tag).getDialog() != null, 5000);
        DialogFragment d = dialog(tag);
        assertNotNull(tag, d);
        return d;
    }

    private View view(DialogFragment d, String id) {
        // Ids are looked up by resource name at run time through ResourceUtil, so tests refer to
        // views by their string names.
        return d.getDialog().findViewById(ResourceUtil.getId(game, id));
    }

    private String text(DialogFragment d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void click(DialogFragment d, String id) {
        view(d, id).performClick();
        // Idles after the click so any work its handler posts has run before the next check.
        TestEnv.idle();
    }

    /** The pay ways listed in a dialog's ll_payChannelItemContainer, by name. */
    private List<String> payWays(DialogFragment d) {
        // Names are collected in child order, so a name's index in the returned list is also the
        // child index that payBy clicks.
        ViewGroup rows = (ViewGroup) view(d, "ll_payChannelItemContainer");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(ResourceUtil.getId(game, "tv_payChannelName")))
                    .getText().toString());
        }
        return names;
    }

    /** Taps the named pay way, then the pay centre's pay button. */
    private void payBy(String way) {
        DialogFragment centre = dialog("PayCenterActivity");
        ViewGroup rows = (ViewGroup) view(centre, "ll_payChannelItemContainer");
        // A way that is not listed gives index -1; getChildAt then returns null and the click
        // throws.
        rows.getChildAt(payWays(centre).indexOf(way)).performClick();
        click(centre, "tv_startPay");
    }

    private String leCoinBalance() {
        // Waits for the LeCoin dialog on every call, so it can be used straight after payBy.
        return text(awaitDialog("LeCoinPayContainer"), "tv_balance_lewan_pay");
    }

    @Test
    public void payCentreShowsTheOrderAmountTheGameAndThePayWays() {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-show", "6");
        DialogFragment centre = awaitDialog("PayCenterActivity");
        // The plain amount "6" passed to startPayment is shown with a currency sign in front and a
        // unit after it.
        assertEquals("￥6元", text(centre, "tv_payTotalAmount"));
        assertEquals("星际远征", text(centre, "tv_payGameName"));
        // The pay ways are asserted in their exact display order, which payBy and later tests
        // depend on.
        assertEquals(List.of("微信", "支付宝", "乐币"), payWays(centre));
    }

    @Test
    public void leCoinPaymentLowersTheBalanceAndTellsTheGame() {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-lecoin", "6");
        payBy("乐币");
        DialogFragment leCoin = awaitDialog("LeCoinPayContainer");
        String before = leCoinBalance();
        // The number follows the full-width colon '：', not an ASCII colon; for example, a label
        // ending in "：50.0" parses to 50.0f.
        float balance = Float.parseFloat(before.substring(before.indexOf('：') + 1));
        assertEquals("充值金额：6元", text(leCoin, "tv_order_amount_lewan_pay"));

        // The first submit is made with an empty password; it only raises a toast and triggers no
        // payment.
        click(leCoin, "tv_go_recharge_lewan_pay");
        assertEquals("请输入账户密码!", ShadowToast.getTextOfLatestToast());
        ((EditText) view(leCoin, "edt_account_psw_lewan_pay")).setText("123456");
        click(leCoin, "tv_go_recharge_lewan_pay");
        assertTrue(TestEnv.idleUntil(() -> results.contains("success"), 5000));
        DialogFragment result = awaitDialog("PayResultViewDialog");
        assertEquals("使用乐币支付成功!", text(result, "tv_result_msg_recharge_result_dialog"));

        // the balance the server now holds is shown at the next LeCoin payment
        TestEnv.idleUntil(() -> false, 500);
        DialogManager.getInstance().dismissAll();
        TestEnv.idle();
        pay("cp-lecoin-2", "1");
        payBy("乐币");
        // The expected text is built by float concatenation, for example 50.0f - 6 gives "44.0",
        // so the dialog's balance must match Java's float-to-string form.
        assertEquals("乐币余额：" + (balance - 6), leCoinBalance());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheGameToldOfTheFailure() {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-wrong-password", "6");
        payBy("乐币");
        DialogFragment leCoin = awaitDialog("LeCoinPayContainer");
        ((EditText) view(leCoin, "edt_account_psw_lewan_pay")).setText("654321");
        click(leCoin, "tv_go_recharge_lewan_pay");
        assertTrue(TestEnv.idleUntil(() -> !results.isEmpty(), 5000));
        // A wrong password produces exactly one failure callback, with code -1 and the same
        // message the result dialog shows.
        assertEquals(List.of("fail -1 使用乐币支付失败了：密码错误"), results);
        assertEquals("使用乐币支付失败了：密码错误",
                text(awaitDialog("PayResultViewDialog"), "tv_result_msg_recharge_result_dialog"));
    }

    @Test
    public void aBalanceThatDoesNotCoverTheAmountIsRefusedAndOffersRecharge() {
        game = TestEnv.sdkSignIn("player1", "123456");
        // The amount 100000 is larger than the balance, so the refusal comes straight from the pay
        // centre.
        pay("cp-too-much", "100000");
        payBy("乐币");
        DialogFragment refused = awaitDialog("PayResultViewDialog");
        assertEquals("乐币余额不足，请先充值乐币", text(refused, "tv_result_msg_recharge_result_dialog"));
        // The button's label is compared with the string resource looked up by name, not with a
        // literal.
        assertEquals(game.getString(ResourceUtil.getStringId(game, "lewan_now_recharge")),
                text(refused, "btn_function_recharge_result_dialog"));
        // The LeCoin dialog never opens, and no callback has fired yet.
        assertNull(dialog("LeCoinPayContainer"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void alipayResultsReachTheGameAsFailDealingOrSuccess() {
        game = TestEnv.sdkSignIn("player1", "123456");
        // Each case pairs the status set on PayTask with the first entry expected in results; a
        // null status gives the 6001 failure.
        String[][] cases = {{null, "fail 6001 支付宝支付失败了"}, {"8000", "dealing"}, {"9000", "success"}};
        for (String[] c : cases) {
            PayTask.setTestResultStatus(c[0]);
            // Cleared each round so that index 0 belongs to the current case.
            results.clear();
            pay("cp-alipay-" + c[0], "6");
            payBy("支付宝");
            // The message carries the expected entry and whatever did arrive, so a timeout shows
            // both.
            assertTrue(c[1] + " " + results, TestEnv.idleUntil(() -> !results.isEmpty(), 5000));
            assertEquals(c[1], results.get(0));
            DialogManager.getInstance().dismissAll();
            TestEnv.idle();
            // closing the pay centre after the result tells the game nothing more
            assertEquals(List.of(c[1]), results);
        }
    }

    @Test
    public void wechatOpensThePayPageWhichNeverCompletesSoClosingCancels() {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-wechat", "6");
        payBy("微信");
        DialogFragment page = awaitDialog("WeChatPayWebDialog");
        WebView web = (WebView) view(page, "wv_jalvaza_lewan_sdk_web");
        // The message is the last loaded URL, so a mismatch shows which page was actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/page/wechat?order="));
        // Closing only the web page sends no callback; cancel arrives once the pay centre itself
        // is dismissed.
        click(page, "web_dialog_backBnt");
        assertTrue(results.isEmpty());
        dialog("PayCenterActivity").dismiss();
        TestEnv.idle();
        assertEquals(List.of("cancel"), results);
    }

    @Test
    public void theWechatPagesResultIsHandledOnTheMainThread() throws Exception {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-wechat-result", "6");
        payBy("微信");
        WebView web = (WebView) view(awaitDialog("WeChatPayWebDialog"), "wv_jalvaza_lewan_sdk_web");
        // The bridge is the object the dialog registered on the WebView under the name
        // "JavaScriptInterface".
        WeChatPayWebDialog.PayJsBridge bridge =
                (WeChatPayWebDialog.PayJsBridge) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        // the page calls the bridge on the WebView's own JavaBridge thread
        Thread page = new Thread(() -> bridge.PayReturn("{\"data\":{\"result\":1,\"msg\":\"成功\"}}"));
        page.start();
        // join makes sure the bridge call has returned before anything is asserted.
        page.join();
        // nothing of the result's handling (game callback, dialogs) ran on that thread
        assertTrue(results.isEmpty());
        // Running the looper executes what the bridge posted to the main thread; only then does
        // the success callback arrive.
        TestEnv.idle();
        assertEquals(List.of("success"), results);
        assertEquals("微信支付成功", text(awaitDialog("PayResultViewDialog"), "tv_result_msg_recharge_result_dialog"));
    }

    @Test
    public void leCoinRechargeOffersWechatAndAlipayAndIsAnsweredUnpaid() {
        game = TestEnv.sdkSignIn("player1", "123456");
        pay("cp-recharge", "100000");
        payBy("乐币");
        click(awaitDialog("PayResultViewDialog"), "btn_function_recharge_result_dialog");
        DialogFragment recharge = awaitDialog("RechargeLecoinDialog");
        ((EditText) view(recharge, "edt_amount_lecoin_recharge")).setText(".");
        assertEquals("0.0元", text(recharge, "tv_current_amount_lecoin_recharge"));
        // The 100 preset replaces the typed amount, and the total is shown as 100.0.
        view(recharge, "rb_100_coin_lecoin_recharge").performClick();
        assertEquals("100.0元", text(recharge, "tv_current_amount_lecoin_recharge"));
        click(recharge, "tv_recharge_lecoin_recharge");

        DialogFragment channel = awaitDialog("PayChannelSelectDialog");
        assertEquals("充值金额：100.0元", text(channel, "tv_payChannelShowAmount"));
        assertEquals(List.of("微信", "支付宝"), payWays(channel));
        ((ViewGroup) view(channel, "ll_payChannelItemContainer")).getChildAt(1).performClick();
        click(channel, "tv_payChannelRechargeSubmit");
        // Waits for the result dialog of the recharge, whose message reports the unpaid answer as
        // a failure.
        TestEnv.idleUntil(() -> dialog("PayResultViewDialog") != null
                && dialog("PayResultViewDialog").getDialog() != null, 5000);
        assertEquals("支付宝充值乐币失败了", text(awaitDialog("PayResultViewDialog"), "tv_result_msg_recharge_result_dialog"));
    }
}
