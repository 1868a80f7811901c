/*
 * Drives the game SDK the way a game does: it calls LewanSDK from a plain Activity, works the
 * dialogs the SDK shows, and checks the callbacks it fires and what the server records. Each test
 * starts from gameStarts(), which mounts external storage, releases SdkInitializer and
 * AccountManager2, empties DialogManager's dialog list and turns the under-age notice off.
 * Outcomes flow through two lists: loginListener adds successful logins to logins and failures to
 * results, and initCallback() adds init outcomes to results, so tests wait on these lists growing.
 * Dialogs are found by fragment tag and their views by resource name.
 */
package com.jalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.utils.SpUtil;
import com.meldario.lwyx.TestEnv;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The in-game SDK as a game calls it: LewanSDK from the game's own activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LewanSDKTest {

    /**
     * Static, so it keeps counting across tests in the class. It is mixed into phone numbers and
     * role ids to keep them apart.
     */
    private static int serial;

    private Activity game;
    /**
     * Init outcomes and login failures as text, in the order they arrive; tests remove(0) to take
     * the oldest.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * One bean per successful login, so logIn() knows a login ended when this list grows.
     */
    private final List<UserInfoBean> logins = new ArrayList<>();

    /**
     * Only records outcomes; onCancel does nothing, so a cancelled login leaves both lists
     * unchanged.
     */
    private final LoginCallbackListener loginListener = new LoginCallbackListener() {
        @Override
        public void onSuccess(UserInfoBean userInfoBean) {
            logins.add(userInfoBean);
        }

        @Override
        public boolean onFail(String cause) {
            results.add("login failed " + cause);
            return true;
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void gameStarts() {
        // a phone with its shared storage mounted: the SDK keeps its stored accounts there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new game process: no SDK state or open SDK dialog is left from an earlier one
        SdkInitializer.getInstance().release();
        // Both managers are reached through getInstance() and their dialog list is cleared by
        // reflection, so none of them still holds a login or dialog from the test before.
        AccountManager2.getInstance().release();
        ((List<?>) ReflectionHelpers.getField(DialogManager.getInstance(), "dialogs")).clear();
        // Tests that need the notice switch it back on after this.
        TestEnv.server().setUnderAgeNoticeOnLogin(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---- helpers: the stand-in, the SDK's dialogs ----

    /** An account registered on the stand-in with a phone (SMS code: the phone's last six digits). */
    private static String[] phoneAccount(String password) {
        // Builds a number from 135 and eight digits, taking (nanoTime plus serial) mod 100000000
        // and zero-padding it; for example 42 gives 13500000042.
        String phone = "135" + String.format("%08d", (System.nanoTime() + serial++) % 100000000L);
        TestEnv.post("user.vendor.example/nativeapp/member/getSmsCode", "type=1&mobile=" + phone);
        JsonObject o = TestEnv.post("user.vendor.example/nativeapp/member/mobileRegister",
                "mobile=" + phone + "&code=" + phone.substring(5) + "&password=" + password);
        assertEquals(0, o.get("code").getAsInt());
        // Returns phone, username and token in that order, and callers index the array by those
        // positions.
        return new String[] {phone, o.getAsJsonObject("data").get("username").getAsString(),
                o.getAsJsonObject("data").get("token").getAsString()};
    }

    private InitCallback initCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                results.add("init ok");
            }

            @Override
            public void onFail(String s) {
                results.add("init failed " + s);
            }
        };
    }

    /**
     * Idles first so that a dialog shown by the last click has been committed, then fails with the
     * tag in the message if none is found.
     */
    private DialogFragment dialog(String tag) {
        TestEnv.idle();
        DialogFragment d = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", d);
        return d;
    }

    private boolean showing(String tag) {
        DialogFragment d = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        // Unlike dialog(), this neither idles nor asserts, so it can be polled inside idleUntil
        // and is false while the fragment or its dialog is missing or hidden.
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    private View view(DialogFragment d, String name) {
        // Ids are looked up by name at run time in the game's package resources.
        int id = game.getResources().getIdentifier(name, "id", game.getPackageName());
        View v = d.getDialog().findViewById(id);
        assertNotNull(name, v);
        return v;
    }

    private void type(DialogFragment d, String name, String text) {
        ((EditText) view(d, name)).setText(text);
    }

    private String text(DialogFragment d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    /** startLogin; the first time the agreement tips come first and are agreed to. */
    private DialogFragment startLogin() {
        LewanSDK.getInstance().startLogin(game, loginListener);
        TestEnv.idle();
        // The tips dialog is handled only while the stored agreement flag is false, and its first
        // button agrees.
        if (!SpUtil.get(game, "key_is_agree_service_policy", false)) {
            view(dialog("UserAgreementTipsDialog"), "privacy_notice_btn1").performClick();
        }
        return dialog("LoginNewDialog");
    }

    private void logIn(DialogFragment login, String account, String password) {
        type(login, "et_account", account);
        type(login, "et_password", password);
        ((android.widget.CheckBox) view(login, "cb_savePwd")).setChecked(true);
        view(login, "tv_login").performClick();
        // The size is taken after the click, so this relies on the login callback arriving only
        // while the looper idles.
        int before = logins.size();
        assertTrue(TestEnv.idleUntil(() -> logins.size() > before, 10000));
    }

    // ---- the jobs ----

    @Test
    public void initBothFormsReportSuccessAndTheVersionAndDebugFollow() {
        // Before any init the version is null.
        assertNull(LewanSDK.getInstance().getSdkVersion());
        // the first form asks for the permissions; the game hands the answer on
        LewanSDK.getInstance().initLewanSDK(game, initCallback());
        // Request code 100 with both permissions granted is passed on as a game's own permission
        // callback would, and this lets the first form finish.
        LewanSDK.getInstance().onRequestPermissionsResult(100,
                new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(TestEnv.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("init ok", results.remove(0));
        // The first form reports the SDK's own version, while the second reports the version name
        // set in the configuration.
        assertEquals("3.3", LewanSDK.getInstance().getSdkVersion());

        // the second form takes the game's own configuration
        SdkInitializer.getInstance().release();
        // The second form is fed its values through LewanConfigBean instead of asking for them.
        LewanConfigBean config = new LewanConfigBean();
        config.setAppid("YOUR_APP_ID");
        config.setChannelId("100");
        config.setCid("116");
        config.setSdkVersonName("3.4");
        config.setUniquekey("standin-unique-key");
        // The permissions are granted before this init, so the second form is not waiting on a
        // permission answer.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LewanSDK.getInstance().initLewanSDK(game, config, initCallback());
        assertTrue(TestEnv.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("init ok", results.remove(0));
        assertEquals("3.4", LewanSDK.getInstance().getSdkVersion());

        // a configuration without its app id is refused
        SdkInitializer.getInstance().release();
        // The app id is emptied to make init fail.
        config.setAppid("");
        LewanSDK.getInstance().initLewanSDK(game, config, initCallback());
        // The failure is taken from results without any idling, so it must be reported during the
        // call itself.
        assertEquals("init failed 乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!", results.remove(0));

        LewanSDK.getInstance().setDebug(true);
        assertTrue(LewanSDK.getInstance().isDebug());
        LewanSDK.getInstance().setDebug(false);
        assertFalse(LewanSDK.getInstance().isDebug());
        // onResume and onPause are only called, and nothing about them is checked.
        LewanSDK.getInstance().onResume();
        LewanSDK.getInstance().onPause();
    }

    @Test
    public void logsInRemembersTheAccountSwitchesAndLogsOut() {
        TestEnv.sdkInit(game);
        String first = TestEnv.registerUser("gamepw1");
        String second = TestEnv.registerUser("gamepw2");
        logIn(startLogin(), first, "gamepw1");
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        assertEquals(first, AccountManager2.getInstance().getUserInfo().getUsername());
        // The token given to the game must match the one AccountManager2 holds.
        assertEquals(AccountManager2.getInstance().getToken(), logins.get(0).getToken());
        // readAll() has the account just logged in at index 0.
        assertEquals(first, UserConfigStore.getInstance().readAll().get(0).getUsername());

        // switch account: startLogin again offers the remembered account; another one signs in instead
        List<String> loggedOut = new ArrayList<>();
        LewanSDK.getInstance().setLoginOutCallback(() -> loggedOut.add("out"));
        DialogFragment login = startLogin();
        // Because save-password was ticked, the form comes back filled with the last account and
        // its password.
        assertEquals(first, text(login, "et_account"));
        assertEquals("gamepw1", text(login, "et_password"));
        // Opening the login form again has already signed the current account out, before the new
        // one signs in.
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        logIn(login, second, "gamepw2");
        assertEquals(second, AccountManager2.getInstance().getUserInfo().getUsername());
        assertEquals(second, UserConfigStore.getInstance().readAll().get(0).getUsername());
        // Switching through startLogin does not fire the logout callback; only loginOut() does, as
        // the next lines check.
        assertTrue(loggedOut.isEmpty());

        LewanSDK.getInstance().loginOut();
        assertEquals(List.of("out"), loggedOut);
        assertFalse(AccountManager2.getInstance().isLoggedIn());

        // the account list offers both, the latest first; picking one fills in its name and password
        DialogFragment again = startLogin();
        view(again, "rl_account_layout").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = (ListView) popup.getContentView();
        assertEquals(second, ((UserInfo) accounts.getAdapter().getItem(0)).getUsername());
        // Position 1 is the older account, since the latest is at 0.
        accounts.performItemClick(null, 1, 1);
        assertEquals(first, text(again, "et_account"));
        assertEquals("gamepw1", text(again, "et_password"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        TestEnv.sdkInit(game);
        String name = TestEnv.registerUser("gamepw3");
        DialogFragment login = startLogin();
        type(login, "et_account", name);
        type(login, "et_password", "wrongpw");
        view(login, "tv_login").performClick();
        assertTrue(TestEnv.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void theWholeLoginFormShowsInItsWindowOnTheDefaultScreen() {
        TestEnv.sdkInit(game);
        DialogFragment login = startLogin();
        // The window attributes give the dialog's size, and the decor view is laid out at that
        // size to see whether the login button fits.
        WindowManager.LayoutParams size = login.getDialog().getWindow().getAttributes();
        View window = login.getDialog().getWindow().getDecorView();
        TestEnv.layout(window, size.width, size.height);
        View button = view(login, "tv_login");
        // The button's bounds start at its own origin and are then mapped into window coordinates;
        // its bottom must be within the window height and its height above zero.
        Rect at = new Rect(0, 0, button.getWidth(), button.getHeight());
        ((ViewGroup) window).offsetDescendantRectToMyCoords(button, at);
        assertTrue(at + " in " + size.width + "x" + size.height, at.bottom <= size.height && at.height() > 0);
    }

    @Test
    public void registersAnAccountSeesTheResultAndPlays() {
        TestEnv.sdkInit(game);
        DialogFragment login = startLogin();
        // the title bar's right text: quick register
        ((View) ReflectionHelpers.getField(view(login, "tbl_account_layout"), "rightText")).performClick();
        // The title bar's rightText field is read by reflection and clicked, and the register
        // container then takes up to 10000 ms to appear.
        assertTrue(TestEnv.idleUntil(() -> game.getFragmentManager().findFragmentByTag("RegisterDialogContainer") != null, 10000));
        DialogFragment register = dialog("RegisterDialogContainer");
        String name = text(register, "et_registerAccount");
        // The proposed name must start with lw_, and it is kept to check the logged-in user later.
        assertTrue(name, name.startsWith("lw_"));
        type(register, "et_registerPassword", "regpw123");
        ((android.widget.CheckBox) view(register, "cb_registerAgreement")).setChecked(true);
        view(register, "tv_register").performClick();
        assertTrue(TestEnv.idleUntil(() -> game.getFragmentManager().findFragmentByTag("RegisterResultViewDialog") != null, 10000));
        // Pressing the result dialog's button goes on to log in with the new account, which the
        // login listener then records.
        view(dialog("RegisterResultViewDialog"), "btn_function_recharge_result_dialog").performClick();
        assertTrue(TestEnv.idleUntil(() -> !logins.isEmpty(), 10000));
        assertEquals(name, AccountManager2.getInstance().getUserInfo().getUsername());
        // the new player is asked to bind a phone
        assertNotNull(dialog("BindPhoneDialog"));
    }

    @Test
    public void findsAForgottenAccountByPhoneAndByRechargeRecordThenResetsItsPassword() {
        TestEnv.sdkInit(game);
        // account holds the phone, username and token, as phoneAccount returns them.
        String[] account = phoneAccount("oldpw12");
        DialogFragment login = startLogin();
        view(login, "tv_forget_accountPwd").performClick();
        view(dialog("ForgetAccountPwdDialogContainer"), "tv_find_back_account").performClick();
        DialogFragment ways = dialog("FindAccountWayAndResetPwdDialog");

        // by phone
        view(ways, "tv_find_accountByPhone").performClick();
        DialogFragment byPhone = dialog("FindAccountByPhoneNumberDialog");
        type(byPhone, "et_find_accountNumberEdit", account[0]);
        view(byPhone, "tv_find_accountNumberSubmit").performClick();
        assertTrue(TestEnv.idleUntil(() -> showing("FindAccountSuccessDialog"), 10000));
        assertEquals(account[1], text(dialog("FindAccountSuccessDialog"), "find_successAccountName"));
        // Dismissing and idling removes the success dialog, so showing() cannot see the first
        // route's dialog when the second route is waited on.
        dialog("FindAccountSuccessDialog").dismissAllowingStateLoss();
        TestEnv.idle();

        // by a recharge record: the order that the account made
        JsonObject order = TestEnv.post("user.vendor.example/nativeapp/recharge/createOrder", "token=" + account[2]);
        String orderId = order.getAsJsonObject("data").get("game_orderid").getAsString();
        view(ways, "tv_find_accountByRechargeInfo").performClick();
        DialogFragment byRecord = dialog("FindAccountByRechargeRecordDialog");
        view(byRecord, "tv_find_accountRechargeType").performClick();
        android.widget.LinearLayout channels = (android.widget.LinearLayout) view(dialog("PayChannelSelectDialogContainer"),
                "ll_payChannelItemContainer");
        // The first pay channel is picked, and the date comes from the picker's default.
        channels.getChildAt(0).performClick();
        view(byRecord, "tv_find_accountRechargeDateTime").performClick();
        ((android.app.AlertDialog) dialog("DatePickerDialog").getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        // The date's value is not checked, only its yyyy-MM-dd HH:mm form, for example a date and
        // time such as 2020-01-31 09:05.
        assertTrue(text(byRecord, "tv_find_accountRechargeDateTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        type(byRecord, "et_find_accountRechargeOrderNumber", orderId);
        // 6 is entered as the recharge amount that goes with the order.
        type(byRecord, "et_find_accountRechargeAmount", "6");
        view(byRecord, "tv_find_accountRechargeSubmit").performClick();
        assertTrue(TestEnv.idleUntil(() -> showing("FindAccountSuccessDialog"), 10000));
        assertEquals(account[1], text(dialog("FindAccountSuccessDialog"), "find_successAccountName"));

        // reset the password: phone + SMS code, then the new password twice
        view(dialog("ForgetAccountPwdDialogContainer"), "tv_find_back_pwd").performClick();
        DialogFragment sms = dialog("PwdFindBackSMSCodeDialogContainer");
        type(sms, "et_phone", account[0]);
        // The code is requested directly with type=4 for this reset, while registration used
        // type=1, and the last six digits are entered as the code.
        TestEnv.post("user.vendor.example/nativeapp/member/getSmsCode", "type=4&mobile=" + account[0]);
        type(sms, "et_smsCode", account[0].substring(5));
        view(sms, "tv_submit").performClick();
        // Waits until the ways dialog has switched to its reset form, which shows as
        // tv_resetSubmit being present.
        assertTrue(TestEnv.idleUntil(() -> {
            DialogFragment d = (DialogFragment) game.getFragmentManager().findFragmentByTag("FindAccountWayAndResetPwdDialog");
            return d != null && d.getDialog() != null && d.getDialog().findViewById(
                    game.getResources().getIdentifier("tv_resetSubmit", "id", game.getPackageName())) != null;
        }, 10000));
        DialogFragment reset = dialog("FindAccountWayAndResetPwdDialog");
        type(reset, "et_passwordNewEdit", "newpw123");
        type(reset, "et_passwordNewEditAgain", "newpw123");
        view(reset, "tv_resetSubmit").performClick();
        String done = game.getString(game.getResources().getIdentifier("lewan_edit_password_edit_success", "string",
                game.getPackageName()));
        assertTrue(TestEnv.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A server login with the new password must return code 0, which shows that the reset took
        // effect.
        assertEquals(0, TestEnv.post("user.vendor.example/nativeapp/member/login",
                "username=" + account[1] + "&password=newpw123").get("code").getAsInt());
    }

    @Test
    public void theUnderAgeNoticeShowsAfterLoginWhenTheServerSaysSo() {
        // Turned on before init and login, so that this login is answered with the under-age
        // notice.
        TestEnv.server().setUnderAgeNoticeOnLogin(true);
        TestEnv.sdkInit(game);
        // the agreement tips come before the first login dialog
        LewanSDK.getInstance().startLogin(game, loginListener);
        assertNotNull(dialog("UserAgreementTipsDialog"));
        view(dialog("UserAgreementTipsDialog"), "privacy_notice_btn1").performClick();
        // Agreeing stores the flag through SpUtil, so a later startLogin skips the tips.
        assertTrue(SpUtil.get(game, "key_is_agree_service_policy", false));
        logIn(dialog("LoginNewDialog"), TestEnv.registerUser("agepw12"), "agepw12");
        assertTrue(TestEnv.idleUntil(() -> showing("UnderAgeProtectNoticeDialog"), 10000));
        assertEquals("未成年人每日游戏时间不得超过1.5小时", text(dialog("UnderAgeProtectNoticeDialog"), "tv_content"));
    }

    @Test
    public void uploadGameRoleDataSendsTheSignedRole() throws Exception {
        // Uploads a role after login and checks the stored upload's role details, token and MD5
        // signature.
        TestEnv.sdkInit(game);
        logIn(startLogin(), TestEnv.registerUser("rolepw1"), "rolepw1");
        GameRoleDataEntity role = new GameRoleDataEntity();
        role.setServerID("s1");
        role.setServerName("一区");
        // serial and nanoTime make the role id unique, so the stored roles can be matched to this
        // upload.
        role.setRoleID("r" + serial++ + System.nanoTime());
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        LewanSDK.getInstance().uploadGameRoleData(role);
        // stored("roles") gives raw strings, so a substring match finds the upload before it is
        // parsed as JSON.
        assertTrue(TestEnv.idleUntil(() -> TestEnv.server().stored("roles").stream()
                .anyMatch(r -> r.contains(role.getRoleID())), 10000));
        JsonObject sent = TestEnv.server().stored("roles").stream().filter(r -> r.contains(role.getRoleID()))
                .map(r -> JsonParser.parseString(r).getAsJsonObject()).findFirst().get();
        // role_detail is a JSON string nested inside the upload, hence the second parse.
        JsonObject detail = JsonParser.parseString(sent.get("role_detail").getAsString()).getAsJsonObject();
        assertEquals("勇者", detail.get("role_name").getAsString());
        // The role never sets resource_id, so the SDK must add it to the details.
        assertEquals("101", detail.get("resource_id").getAsString());
        assertEquals(AccountManager2.getInstance().getToken(), sent.get("token").getAsString());

        // the signature: MD5 of the common parameters in key order, then the game's unique key
        String signed = "appid=" + s(sent, "appid") + "&channel=" + s(sent, "channel") + "&cid=" + s(sent, "cid")
                + "&imei=" + s(sent, "imei") + "&network_mode=" + s(sent, "network_mode") + "&version=" + s(sent, "version")
                + "standin-unique-key";
        // %032x pads the hex of the 16-byte digest to 32 characters and keeps the leading zeros
        // that BigInteger's value drops.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(signed.getBytes(StandardCharsets.UTF_8))));
        // The sent signature is lowercased, so either case of hex digits passes.
        assertEquals(md5, sent.get("signature").getAsString().toLowerCase());
    }

    private static String s(JsonObject o, String key) {
        // A missing parameter gives an empty value, so it adds only its key and = to the signed
        // string.
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
