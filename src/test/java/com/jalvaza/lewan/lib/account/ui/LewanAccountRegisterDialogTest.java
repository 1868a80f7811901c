/*
 * Drives the register screen as the login dialog starts it, with a preset name in the extra_object
 * extra. It covers both sign-up paths: account name with password, and phone with SMS code and
 * password. A success leaves the user signed in and finishes the screen. The validation test walks
 * the local checks on both pages in their order and shows that none of them ends the screen or
 * signs anyone in. Setup mounts external storage and clears the AccountManager singleton so each
 * test starts signed out.
 */
package com.jalvaza.lewan.lib.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.lwyx.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The register page as the login dialog starts it (with a random name from the server), both ways. */
@RunWith(RobolectricTestRunner.class)
public class LewanAccountRegisterDialogTest {

    @Before
    public void signedOut() {
        // a phone with its shared storage mounted: the SDK keeps its stored accounts there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(AccountManager.class, "mInstance", null);
    }

    /**
     * Mimics the login dialog's launch: the preset name goes into the same extra the login test
     * reads back from the started intent.
     */
    private static LewanAccountRegisterDialog open(String presetName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LewanAccountRegisterDialog.class);
        intent.putExtra("extra_object", presetName);
        LewanAccountRegisterDialog page = Robolectric.buildActivity(LewanAccountRegisterDialog.class, intent).setup().get();
        TestEnv.idle();
        return page;
    }

    private static String text(LewanAccountRegisterDialog page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(LewanAccountRegisterDialog page, int id, String value) {
        ((EditText) page.findViewById(id)).setText(value);
    }

    @Test
    public void registersByAccountNameAndIsSignedIn() {
        // The clock suffix keeps the name unused across runs; modulo 100000 keeps it at most five
        // digits.
        String name = "w2acc" + System.nanoTime() % 100000;
        LewanAccountRegisterDialog page = open(name);
        // The screen opens on the phone page; this switches to the account page, which shows the
        // preset name.
        page.findViewById(R.id.tv_register_account).performClick();
        TestEnv.idle();
        assertEquals(name, text(page, R.id.et_account));
        type(page, R.id.et_password, "pass123");
        page.findViewById(R.id.tv_login).performClick();
        // Success finishes the screen, so the test waits for isFinishing instead of a toast.
        assertTrue(TestEnv.idleUntil(page::isFinishing, 10000));
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(name, AccountManager.getInstance().getUserInfo().getUsername());
        // the stand-in now signs the new account in with those details
        assertEquals(0, TestEnv.post("user.softvendor.example/nativeapp/member/login",
                "username=" + name + "&password=pass123").get("code").getAsInt());
    }

    @Test
    public void registersByPhoneWithTheSmsCodeAndIsSignedIn() {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // The preset name is only used by the account page, so any value works for the phone path.
        LewanAccountRegisterDialog page = open("lw_1");
        type(page, R.id.et_phone, phone);
        // The code request is asynchronous; the sent-code toast shows the server answered.
        page.findViewById(R.id.tv_get_sms_code).performClick();
        assertTrue(TestEnv.idleUntil(() -> page.getString(R.string.register_sended_sms_code)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the stand-in's SMS code is the phone number's last six digits
        type(page, R.id.et_sms_code, phone.substring(5));
        type(page, R.id.et_password, "pass123");
        ((CheckBox) page.findViewById(R.id.box_register_agreement)).setChecked(true);
        page.findViewById(R.id.tv_login).performClick();
        assertTrue(TestEnv.idleUntil(page::isFinishing, 10000));
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(phone, AccountManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        // An empty preset leaves the account page's name field blank for the last check.
        LewanAccountRegisterDialog page = open("");
        // phone page: a malformed phone, then a short password, then a missing SMS code
        ((CheckBox) page.findViewById(R.id.box_register_agreement)).setChecked(true);
        // Five digits fails the phone format check, both on submit and on the get-code button,
        // before the password is looked at.
        type(page, R.id.et_phone, "12345");
        type(page, R.id.et_password, "pass123");
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(page.getString(R.string.input_phone_right_tip), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_get_sms_code).performClick();
        assertEquals(page.getString(R.string.input_phone_right_tip), ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone, "13912345678");
        // Three characters is refused for length, while the seven-character pass123 passes.
        type(page, R.id.et_password, "123");
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(page.getString(R.string.input_password_length_tip), ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_password, "pass123");
        // With phone and password valid, the missing SMS code is the next refusal.
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(page.getString(R.string.input_sms_code_empty_tip), ShadowToast.getTextOfLatestToast());

        // account page: an empty name
        page.findViewById(R.id.tv_register_account).performClick();
        TestEnv.idle();
        type(page, R.id.et_password, "pass123");
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(page.getString(R.string.input_account_empty_tip), ShadowToast.getTextOfLatestToast());
        // Idling lets any queued work run, so a stray request could not have finished the screen
        // unnoticed.
        TestEnv.idle();
        assertFalse(page.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
