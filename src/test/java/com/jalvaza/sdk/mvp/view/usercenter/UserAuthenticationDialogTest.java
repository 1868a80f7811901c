package com.jalvaza.sdk.mvp.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.EditText;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LewanSDK.showRealNameAuthentication as a game calls it, signed in as a user without the check, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthenticationDialogTest {

    private Activity game;

    @After
    public void tearDown() {
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    /** A new account (test data: the stand-in's register call), signed in through the SDK, then the real-name check. */
    private DialogFragment openCheck() {
        game = TestEnv.sdkSignIn(TestEnv.registerUser("123456"), "123456");
        LewanSDK.getInstance().showRealNameAuthentication(game);
        TestEnv.idle();
        return TestEnv.sdkDialog(game, "UserAuthenticationDialog");
    }

    private void type(DialogFragment d, String id, String text) {
        ((EditText) d.getDialog().findViewById(ResourceUtil.getId(game, id))).setText(text);
    }

    @Test
    public void aValidNameAndIdNumberPassTheCheck() {
        DialogFragment check = openCheck();
        type(check, "et_authenticationName", "张三");
        type(check, "et_authenticationId", "110105199001011232");
        TestEnv.sdkClick(check, "tv_submitAuthenticationInfo");
        assertTrue(TestEnv.idleUntil(() -> AccountManager2.getInstance().getUserInfo().isAuthentication(), 5000));
        assertEquals(0, AccountManager2.getInstance().getUserInfo().getIs_underage());
        assertFalse(check.isAdded());

        LewanSDK.getInstance().showRealNameAuthentication(game);
        TestEnv.idle();
        assertNull(TestEnv.sdkDialog(game, "UserAuthenticationDialog"));
    }

    /** An id number without its right check digit, a real birth date or 18 digits, or a name not in Chinese, is not sent. */
    @Test
    public void anInvalidIdNumberOrNameIsRefusedBeforeAnyRequest() {
        DialogFragment check = openCheck();
        type(check, "et_authenticationName", "张三");
        for (String bad : new String[]{"110105199001011233", "110105199002301231", "11010519900101123", "abc"}) {
            type(check, "et_authenticationId", bad);
            TestEnv.sdkClick(check, "tv_submitAuthenticationInfo");
            // the button is disabled only when a request goes out
            assertTrue(bad, check.getDialog().findViewById(ResourceUtil.getId(game, "tv_submitAuthenticationInfo")).isEnabled());
        }
        type(check, "et_authenticationName", "Zhang");
        type(check, "et_authenticationId", "110105199001011232");
        TestEnv.sdkClick(check, "tv_submitAuthenticationInfo");
        assertTrue(check.getDialog().findViewById(ResourceUtil.getId(game, "tv_submitAuthenticationInfo")).isEnabled());
        TestEnv.idleUntil(() -> false, 300);
        assertTrue(check.isAdded());
        assertFalse(AccountManager2.getInstance().getUserInfo().isAuthentication());
    }
}
