/*
 * Walks through a full bind-phone flow. It signs in a freshly registered account through the login
 * dialog, then opens the bind dialog and checks the empty-code toast. It requests a code, submits
 * it, and confirms both the local mobile number and that the account now signs in by that phone.
 */
package com.jalvaza.lewan.lib.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Binding a phone to the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class LewanAccountBindPhoneDialogTest {

    /**
     * Replaces the text of the edit field with that id in the dialog.
     */
    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    @Test
    public void bindsAPhoneToTheSignedInAccount() {
        // a phone with its shared storage mounted: the SDK keeps its stored accounts there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the account manager singleton so no state from another test affects this sign-in.
        ReflectionHelpers.setStaticField(AccountManager.class, "mInstance", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String name = LewanAccountLoginDialogTest.registered("bindpw1");
        AccountManager.getInstance().userLogin(activity);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, "bindpw1");
        ((CheckBox) login.findViewById(R.id.box_register_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestEnv.idleUntil(() -> !login.isShowing(), 10000));

        // "136" plus the last eight digits of nanoTime, zero-padded: nanoTime 123456789012 gives
        // 13656789012.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        LewanAccountBindPhoneDialog d = new LewanAccountBindPhoneDialog(activity);
        d.show();
        type(d, R.id.et_phone, phone);
        // Submitting before any code is typed only shows the empty-code tip.
        d.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_sms_code_empty_tip), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.tv_get_sms_code).performClick();
        assertTrue(TestEnv.idleUntil(() -> activity.getString(R.string.register_sended_sms_code)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The code typed is the phone's digits from index 5: for 13656789012 that is 789012.
        type(d, R.id.et_sms_code, phone.substring(5));
        d.findViewById(R.id.tv_reset_password).performClick();
        // On success the dialog closes, and the local user info then holds the phone.
        assertTrue(TestEnv.idleUntil(() -> !d.isShowing(), 10000));
        assertEquals(phone, AccountManager.getInstance().getUserInfo().getMobile());
        // the stand-in keeps the phone on that account: it signs in by the phone now
        assertEquals(name, TestEnv.post("user.softvendor.example/nativeapp/member/login",
                "username=" + phone + "&password=bindpw1").getAsJsonObject("data").get("username").getAsString());
    }
}
