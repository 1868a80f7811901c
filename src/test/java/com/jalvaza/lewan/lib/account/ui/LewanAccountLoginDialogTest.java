/*
 * Exercises the app's login dialog as a user reaches it from the hall page's account entry.
 * Accounts are registered straight on the server first, then logged into through the dialog, so
 * each test starts from a known user. It covers the signed-in hall handing off to the profile page
 * and logging out from there. It also covers the remembered-accounts popup, a session stored
 * across a restart, and the refusal cases. The register button and the agreement links are each
 * followed to the page they start. Setup mounts external storage and clears the AccountManager
 * singleton so every test begins signed out with a fresh manager.
 */
package com.jalvaza.lewan.lib.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.lwyx.TestEnv;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app's login dialog, as the hall page's account entry opens it, against the stand-in's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LewanAccountLoginDialogTest {

    /**
     * Appended to generated names so two registrations in the same clock window still differ;
     * being static it keeps counting across tests in one run.
     */
    private static int serial;

    @Before
    public void signedOut() {
        // a phone with its shared storage mounted: the SDK keeps its stored accounts there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the in-memory manager so one test's login does not leak into the next.
        ReflectionHelpers.setStaticField(AccountManager.class, "mInstance", null);
    }

    /** Registers a user on the stand-in (as another device would) and answers its name. */
    static String registered(String password) {
        // Concatenates a prefix, the clock modulo one million and the serial; a clock ending
        // 123456 with serial 3 gives w2u1234563.
        String name = "w2u" + System.nanoTime() % 1000000 + (serial++);
        JsonObject o = TestEnv.post("user.softvendor.example/nativeapp/member/register", "username=" + name + "&password=" + password);
        // A code of 0 in the reply is the only success signal checked; a taken name would fail the
        // test here.
        assertEquals(0, o.get("code").getAsInt());
        return name;
    }

    /** The hall page (the store main screen's left menu) with its account entry. */
    private static FragmentActivity hall() {
        // A bare FragmentActivity is enough to host the hall fragment without starting the whole
        // main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Game_HallFragment()).commitNow();
        TestEnv.idle();
        return host;
    }

    /** The store's main screen, as the splash starts it. */
    private static FragmentActivity mainScreen() {
        // setup runs the full create, start and resume path, which is where the stored session is
        // read on a real start.
        ActivityController<VivoGame_MainActivity> c = Robolectric.buildActivity(VivoGame_MainActivity.class).setup();
        TestEnv.idle();
        return c.get();
    }

    private static TextView hallName(FragmentActivity hall) {
        return (TextView) hall.findViewById(R.id.tv_hall_username);
    }

    private static Dialog openLoginFromHall(FragmentActivity hall) {
        // While signed out the account entry opens the login dialog; once signed in the same entry
        // starts the profile page instead.
        hall.findViewById(R.id.ll_hall_account).performClick();
        TestEnv.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LewanAccountLoginDialog);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Checks both boxes: the agreement is needed for login, and the remember-password box is what
     * later lets the dialog refill the password.
     */
    private static void logIn(Dialog d, String account, String password) {
        ((EditText) d.findViewById(R.id.et_account)).setText(account);
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) d.findViewById(R.id.box_register_agreement)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.cb_select_password)).setChecked(true);
        d.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void logsInFromTheHallRemembersTheAccountAndLogsOut() {
        String name = registered("secret1");
        FragmentActivity hall = hall();
        // Before any login the hall shows the click-to-login text in place of a user name.
        assertEquals(hall.getString(R.string.hall_click_to_login), hallName(hall).getText().toString());

        Dialog d = openLoginFromHall(hall);
        logIn(d, name, "secret1");
        // Login is asynchronous; the dialog closes only after the server accepts the credentials.
        assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(name, AccountManager.getInstance().getUserInfo().getUsername());
        assertEquals(hall.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // the screens that show the account hear of it
        assertTrue(TestEnv.idleUntil(() -> shadowOf(hall.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.jalvaza.lewan.account.loginsuccess".equals(i.getAction())), 10000));

        // log out from the profile page that the hall's account entry now opens
        hall.findViewById(R.id.ll_hall_account).performClick();
        // Robolectric only records the started intent, so the profile page is built by hand from
        // it next.
        Intent profile = shadowOf(hall).getNextStartedActivity();
        assertEquals(PersonalSettingActivity.class.getName(), profile.getComponent().getClassName());
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class, profile).setup().get();
        TestEnv.idle();
        // Logging out from the profile page asks for confirmation first; the confirm dialog's OK
        // button completes it.
        settings.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deal_ok).performClick();
        TestEnv.idle();
        // A finished logout closes the profile page.
        assertTrue(settings.isFinishing());

        // the hall offers the login again, which fills in the remembered account and its password
        assertFalse(AccountManager.getInstance().isLogin());
        Dialog again = openLoginFromHall(hall);
        // Both fields come back because the account was saved with remember-password checked.
        assertEquals(name, ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void theRememberedAccountsPopupFillsInAnAccountAndDeletesOne() {
        String first = registered("popup11");
        String second = registered("popup22");
        FragmentActivity hall = hall();
        // Logs into each account in turn and logs out, so both end up remembered with the second
        // as the most recent.
        for (String[] account : new String[][] {{first, "popup11"}, {second, "popup22"}}) {
            Dialog d = openLoginFromHall(hall);
            logIn(d, account[0], account[1]);
            assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));
            AccountManager.getInstance().userLogout(hall);
        }

        Dialog d = openLoginFromHall(hall);
        // The dialog pre-fills the most recently used account.
        assertEquals(second, ((EditText) d.findViewById(R.id.et_account)).getText().toString());
        d.findViewById(R.id.iv_select_account).performClick();
        // The popup is looked up through the application shadow because it is not a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Row 1 holds the first account, so the list puts the newest account first; the row is
        // built straight from the adapter, whose views carry the click handlers.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(first, ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        // Choosing a row fills in that account with its saved password and closes the popup.
        row.findViewById(R.id.ll_account).performClick();
        assertFalse(popup.isShowing());
        assertEquals(first, ((EditText) d.findViewById(R.id.et_account)).getText().toString());
        assertEquals("popup11", ((EditText) d.findViewById(R.id.et_password)).getText().toString());

        // deleting the shown account (after the confirm) forgets it and clears the dialog's fields
        row.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deal_ok).performClick();
        TestEnv.idle();
        // The deleted account was the one shown, so the dialog's account field is emptied.
        assertEquals("", ((EditText) d.findViewById(R.id.et_account)).getText().toString());
        assertEquals(1, AccountManager.getInstance().getSdkUserDataList().size());
        assertEquals(second, AccountManager.getInstance().getSdkUserDataList().get(0).getUsername());
    }

    @Test
    public void theSessionIsKeptAcrossARestart() {
        String name = registered("secret2");
        Dialog d = openLoginFromHall(hall());
        logIn(d, name, "secret2");
        assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));

        // the process ends: nothing in memory is left; the next start reads the stored session
        ReflectionHelpers.setStaticField(AccountManager.class, "mInstance", null);
        FragmentActivity hall = mainScreen();
        // The rebuilt manager reports a login read from storage, and the hall shows that user's
        // name.
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(name, AccountManager.getInstance().getUserInfo().getUsername());
        assertEquals(name, hallName(hall).getText().toString());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessageAndNeedsTheAgreement() {
        String name = registered("secret3");
        Dialog d = openLoginFromHall(hall());
        ((EditText) d.findViewById(R.id.et_account)).setText(name);
        ((EditText) d.findViewById(R.id.et_password)).setText("secret3");
        // The agreement box is left unchecked here, so the click is refused before any request.
        d.findViewById(R.id.tv_login).performClick();
        TestEnv.idle();
        // The refusal toast text is hard-coded rather than a string resource, so it is matched
        // literally.
        assertEquals("请先阅读《用户协议》并且勾选同意", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // logIn checks the agreement box, so this attempt does reach the server, with a wrong
        // password.
        logIn(d, name, "wrong99");
        // The toast carries the server's message text for a wrong password.
        assertTrue(TestEnv.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(d.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void registerAsksTheServerForANameAndOpensTheRegisterPageWithIt() {
        FragmentActivity hall = hall();
        Dialog d = openLoginFromHall(hall);
        // Register first asks the server for a name, and the dialog closes only once one arrives.
        d.findViewById(R.id.tv_register).performClick();
        assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));
        Intent next = shadowOf(hall).getNextStartedActivity();
        // The register screen is an activity despite its class name, so it arrives as a started
        // intent.
        assertEquals(LewanAccountRegisterDialog.class.getName(), next.getComponent().getClassName());
        // The server-given name travels in the extra_object extra and begins with lw_.
        assertTrue(next.getStringExtra("extra_object").startsWith("lw_"));
    }

    @Test
    public void theAgreementLinksOpenTheAgreementPage() {
        FragmentActivity hall = hall();
        Dialog d = openLoginFromHall(hall);
        TextView agreement = (TextView) d.findViewById(R.id.tv_register_agreement);
        // Two clickable spans are expected in the agreement line; the second opens the terms page.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(agreement);
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(RegistAgreementActivity.class.getName(), next.getComponent().getClassName());
        // The title extra is 1 for this link, which selects the terms title checked below.
        assertEquals(1, next.getIntExtra(RegistAgreementActivity.REGIST_AGREEMENT_ACTIVITYTITLE, 0));

        // The agreement page is built from the captured intent so its title and web view can be
        // inspected.
        RegistAgreementActivity page = Robolectric.buildActivity(RegistAgreementActivity.class, next).setup().get();
        assertEquals("服务条款", ((TextView) page.findViewById(R.id.agreenmentTitle)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_jalvaza_lewan_sdk_web)).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://api.agreement.example/v1/page/protocol"));
        // Back finishes the page rather than navigating inside the web view.
        page.findViewById(R.id.agreenmentBack).performClick();
        assertTrue(page.isFinishing());
    }
}
