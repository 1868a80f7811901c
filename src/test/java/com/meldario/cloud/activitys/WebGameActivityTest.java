/*
 * Opens WebGameActivity with the extras the cloud list uses and acts as the H5 game page, calling
 * native handlers of its BridgeWebView and reading back the JavaScript the activity evaluates.
 * call invokes the bridge's Java interface by reflection, answer extracts a reply for a callback
 * id from the last evaluated script, and await polls answer for up to 5000 ms. Each test sends
 * initialAction first and then checks login, payment, exit or the sign-in prompt; @After clears
 * the signed-in user.
 */
package com.meldario.cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.meldario.cloud.R;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.meldario.lwyx.TestEnv;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {

    /**
     * The game URL given to the activity; the first test checks that the web view loaded exactly
     * this address.
     */
    private static final String PAGE = "http://h5.gamehub.example/play/103/index.html";

    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    /** The game page as the cloud list opens a playable game. */
    private static WebGameActivity play() {
        // the user has granted what the SDK asks for at its start
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Game id 103 is what the recent-plays list is later expected to show at its top.
        Intent i = new Intent().putExtra(WebGameActivity.CLOUD_GAME_PLAY_DIRECTION, 1)
                .putExtra(WebGameActivity.CLOUD_GAME_PLAY_H5_URL, PAGE)
                .putExtra(WebGameActivity.CLOUD_GAME_PLAY_GAME_ID, "103");
        return Robolectric.buildActivity(WebGameActivity.class, i).setup().get();
    }

    /** The page calls a native handler through the bridge, as window.WebViewJavascriptBridge.callHandler does. */
    private static void call(BridgeWebView web, String handler, String data, String callbackId) throws Exception {
        // Robolectric's shadow keeps objects added with addJavascriptInterface, so the test can
        // call the Java side directly, as the page's script would.
        Object nativeSide = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method send = nativeSide.getClass().getMethod("send", String.class, String.class, String.class);
        // getMethod finds only public methods, but invoking one still fails when its class is not
        // public; setAccessible avoids that.
        send.setAccessible(true);
        send.invoke(nativeSide, handler, data, callbackId);
    }

    /** The answer the page got for a callback id, as JSON. */
    private static JSONObject answer(BridgeWebView web, String callbackId) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // A null script, or one without the quoted id, means no answer yet; the quotes keep cb_1
        // from matching inside cb_10.
        if (js == null || !js.contains("\"" + callbackId + "\"")) {
            return null;
        }
        // The text after the first comma up to the last ')' is a quoted JSON string;
        // JSONTokener.nextValue unquotes it, and the inner text is then parsed as an object.
        String quoted = js.substring(js.indexOf(',') + 1, js.lastIndexOf(')'));
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    private static JSONObject await(BridgeWebView web, String callbackId) throws Exception {
        // The array lets the lambda hand back what it read, and checked exceptions from answer are
        // wrapped in IllegalStateException. The result is null when no answer arrived in time,
        // which is why callers assert non-null.
        JSONObject[] got = new JSONObject[1];
        TestEnv.idleUntil(() -> {
            try {
                got[0] = answer(web, callbackId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return got[0] != null;
        }, 5000);
        return got[0];
    }

    @Test
    public void playingACloudGameInitialisesTheSdkAsTheAppsUserAndListsItAsRecentlyPlayed() throws Exception {
        WebGameActivity game = play();
        TestEnv.signIn(game, "player1");
        BridgeWebView web = game.findViewById(R.id.cloudMainWebView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // initialAction sends an app id, cid 116, a key and a channel; code 1 and a token equal to
        // the signed-in user's token show the SDK took the app's account.
        call(web, "initialAction", "{\"appid\":\"BR1001\",\"cid\":\"116\",\"uniquekey\":\"k\",\"channel\":\"100\"}", "cb_1");
        JSONObject init = await(web, "cb_1");
        assertNotNull(init);
        assertEquals(1, init.getInt("code"));
        assertEquals(AccountManager.getInstance().getUserInfo().getToken(), init.getString("token"));

        // A fresh recent-plays screen must list game 103 first, which shows that playing it
        // recorded it.
        UserNearestPlayActivity recent = Robolectric.buildActivity(UserNearestPlayActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.cloudGameList_recyclerView);
        assertTrue(TestEnv.idleUntil(() -> list != null && list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0, 5000));
        assertEquals("103", ((CloudGameItemBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getId());
    }

    @Test
    public void theBridgeAnswersLoginAndOffersExit() throws Exception {
        WebGameActivity game = play();
        TestEnv.signIn(game, "player1");
        BridgeWebView web = game.findViewById(R.id.cloudMainWebView);
        call(web, "initialAction", "{\"appid\":\"BR1001\",\"cid\":\"116\",\"uniquekey\":\"k\",\"channel\":\"100\"}", "cb_1");
        assertNotNull(await(web, "cb_1"));

        call(web, "loginAction", "", "cb_2");
        JSONObject login = await(web, "cb_2");
        assertNotNull(login);
        assertEquals(1, login.getInt("code"));
        // Here uid is compared with getUid, and isAuthentication must be true for player1.
        assertEquals(AccountManager.getInstance().getUserInfo().getUid(), login.getString("uid"));
        assertTrue(login.getBoolean("isAuthentication"));
        // an account taken off the SDK's saved list still gets its answer
        UserConfigStore.getInstance().saveAll(new ArrayList<>());
        call(web, "loginAction", "", "cb_3");
        assertNotNull(await(web, "cb_3"));

        // The latest dialog is captured first, so only a newly shown exit dialog passes; loginOut
        // carries an empty callback id and is checked only through that dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        call(web, "loginOut", "", "");
        TestEnv.idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
    }

    @Test
    public void theAppsUserPaysByAlipayAndTheGameHearsTheUnpaidAnswer() throws Exception {
        WebGameActivity game = play();
        TestEnv.signIn(game, "player1");
        BridgeWebView web = game.findViewById(R.id.cloudMainWebView);
        call(web, "initialAction", "{\"appid\":\"BR1001\",\"cid\":\"116\",\"uniquekey\":\"k\",\"channel\":\"100\"}", "cb_1");
        assertNotNull(await(web, "cb_1"));
        call(web, "payAction", "{\"notify_url\":\"http://cp.example/notify\",\"cp_order_id\":\"CP-cloud\",\"ext\":\"x\",\"amount\":6}", "cb_2");
        // sdkDialog looks up the SDK's payment dialog fragment, which payAction is expected to
        // open within 5000 ms.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.sdkDialog(game, "PayCenterActivity") != null, 5000));
        DialogFragment centre = TestEnv.sdkDialog(game, "PayCenterActivity");
        ViewGroup ways = centre.getDialog().findViewById(ResourceUtil.getId(game, "ll_payChannelItemContainer"));
        // Only the row whose name text is 支付宝 is clicked; if no row has it, none is chosen.
        for (int i = 0; i < ways.getChildCount(); i++) {
            TextView name = ways.getChildAt(i).findViewById(ResourceUtil.getId(game, "tv_payChannelName"));
            if ("支付宝".equals(name.getText().toString())) {
                ways.getChildAt(i).performClick();
            }
        }
        TestEnv.sdkClick(centre, "tv_startPay");

        // the billing stand-in answers unpaid, and the game's page hears that the payment failed
        JSONObject answer = await(web, "cb_2");
        assertNotNull(answer);
        assertEquals("payFail", answer.getString("msg"));
        // The order is picked from the server's stored orders by its cp_order_id;
        // findFirst().get() throws if no such order was stored.
        JsonObject order = TestEnv.server().stored("orders").stream().map(o -> JsonParser.parseString(o).getAsJsonObject())
                .filter(o -> o.has("cp_order_id") && "CP-cloud".equals(o.get("cp_order_id").getAsString())).findFirst().get();
        assertEquals("10001", order.get("uid").getAsString());
        assertEquals("支付宝支付", order.get("type_name").getAsString());
        // The stored order must keep status 0 while the page heard payFail.
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void aSignedOutPlayerIsAskedToLogInWhenTheGameAsks() throws Exception {
        WebGameActivity game = play();
        BridgeWebView web = game.findViewById(R.id.cloudMainWebView);
        call(web, "initialAction", "{\"appid\":\"BR1001\",\"cid\":\"116\",\"uniquekey\":\"k\",\"channel\":\"100\"}", "cb_1");
        JSONObject init = await(web, "cb_1");
        // Signed out, initialAction still answers, with an empty token.
        assertEquals("", init.getString("token"));
        Dialog before = ShadowDialog.getLatestDialog();
        call(web, "loginAction", "", "cb_2");
        // loginAction must show a dialog other than the one shown before, within 5000 ms.
        assertTrue(TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
