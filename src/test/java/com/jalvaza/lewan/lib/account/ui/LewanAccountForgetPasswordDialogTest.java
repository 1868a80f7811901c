/*
 * Drives the forgotten-password flow end to end under Robolectric. A phone account is created
 * directly through the server's SMS-code and phone-register endpoints. The reset dialog is then
 * reached only through the login dialog's link, filled in and submitted. Each test starts signed
 * out because setup clears the AccountManager singleton before an activity is built. The success
 * test logs out and back in with the new password to show the reset changed the stored
 * credentials. The other test checks the order of the field checks and the server's refusal of a
 * bad code.
 */
package com.jalvaza.lewan.lib.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.lwyx.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Forgotten password, from the login dialog's link: phone + SMS code + new password, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class LewanAccountForgetPasswordDialogTest {

    /**
     * Host for every dialog in a test; it is rebuilt in setup, so no dialog state carries over
     * between tests.
     */
    private FragmentActivity activity;

    @Before
    public void signedOut() {
        // a phone with its shared storage mounted: the SDK keeps its stored accounts there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the singleton drops any session a previous test left in memory, so getInstance
        // builds a fresh, signed-out manager.
        ReflectionHelpers.setStaticField(AccountManager.class, "mInstance", null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Opens login, follows its forgotten-password link, and returns the dialog that replaces it;
     * getLatestDialog is read right after each step because it only tracks the newest dialog.
     */
    private Dialog openFromLogin() {
        AccountManager.getInstance().userLogin(activity);
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.tv_forget_password).performClick();
        TestEnv.idle();
        // The link must close the login dialog, not stack the reset dialog on top of it.
        assertFalse(login.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LewanAccountForgetPasswordDialog);
        return d;
    }

    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    @Test
    public void resetsThePasswordByPhoneAndLogsInWithTheNewOne() {
        // Builds an 11-digit number from the clock, zero-padded so short remainders keep the
        // length; a remainder of 12345678 gives 13712345678.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        // substring(5) keeps the last six digits, 345678 in that example, which the server accepts
        // as this phone's SMS code.
        String code = phone.substring(5);
        // A code is requested before registering, as the register call is preceded by one in the
        // app's own flow.
        TestEnv.post("user.softvendor.example/nativeapp/member/getSmsCode", "type=1&mobile=" + phone);
        // A code of 0 in the JSON reply means the registration with the old password succeeded;
        // without it the reset below has no account to change.
        assertEquals(0, TestEnv.post("user.softvendor.example/nativeapp/member/mobileRegister",
                "mobile=" + phone + "&code=" + code + "&password=oldpass1").get("code").getAsInt());

        Dialog d = openFromLogin();
        type(d, R.id.et_phone, phone);
        // Asking for a code is asynchronous, so the test waits for the sent-code toast instead of
        // checking it at once.
        d.findViewById(R.id.tv_get_sms_code).performClick();
        assertTrue(TestEnv.idleUntil(() -> activity.getString(R.string.register_sended_sms_code)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(d, R.id.et_sms_code, code);
        type(d, R.id.et_new_password, "newpass1");
        // Reset sends phone, code and new password together; the dialog closes only when the
        // server accepts them.
        d.findViewById(R.id.tv_reset_password).performClick();
        assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));
        assertEquals(activity.getString(R.string.reset_password_reset_success), ShadowToast.getTextOfLatestToast());
        // A successful reset also signs the user in, so the stored profile already carries this
        // phone.
        assertEquals(phone, AccountManager.getInstance().getUserInfo().getMobile());

        // log out, then in again with the new password: the login dialog offers the phone and the new password
        AccountManager.getInstance().userLogout(activity);
        // After logout the login dialog pre-fills the last account, which is why only the password
        // is typed here.
        AccountManager.getInstance().userLogin(activity);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        type(login, R.id.et_password, "newpass1");
        ((CheckBox) login.findViewById(R.id.box_register_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestEnv.idleUntil(() -> !login.isShowing(), 10000));
        assertTrue(AccountManager.getInstance().isLogin());
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessageAndEmptyFieldsBeforeAnyRequest() {
        Dialog d = openFromLogin();
        // Each click fails on the first empty field, checked in this order: phone, new password,
        // SMS code, and each gives its own toast without a request.
        d.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_phone_empty_tip), ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_phone, "13700000000");
        d.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_password_empty_tip), ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_new_password, "newpass1");
        d.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_sms_code_empty_tip), ShadowToast.getTextOfLatestToast());

        // All fields are now filled, so this click is the first to reach the server.
        type(d, R.id.et_sms_code, "000000");
        d.findViewById(R.id.tv_reset_password).performClick();
        // The toast shows the server's own message text, not a string resource, so it is compared
        // literally.
        assertTrue(TestEnv.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused code leaves the dialog open and the user signed out.
        assertTrue(d.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
