/*
 * Shows the SDK's exit dialog for a signed-in game and clicks one of its two controls. The
 * listener records "exit" or "back" in heard, and the test then checks, through AccountManager2,
 * whether the account is still logged in. Each test signs in again, and tearDown dismisses the
 * dialogs and releases the SDK.
 */
package com.jalvaza.sdk.mvp.view.quit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LewanSDK.showExitGameDialog as a game calls it, signed in: the quit dialog's exit and back reach the game. */
@RunWith(RobolectricTestRunner.class)
public class QuitGameDialogTest {

    private Activity game;
    /**
     * Listener calls in the order they arrive; an exact list check catches a second call.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    private void signIn() {
        game = TestEnv.sdkSignIn("player1", "123456");
        LewanSDK.getInstance().showExitGameDialog(game, new IExitGameListenter() {
            public void onExitGame() {
                heard.add("exit");
            }

            public void onBackGame() {
                heard.add("back");
            }
        });
        // Idles so the quit dialog is shown before the test clicks it.
        TestEnv.idle();
    }

    @Test
    public void exitReleasesTheSdkAndTellsTheGame() {
        signIn();
        TestEnv.sdkClick(TestEnv.sdkDialog(game, "QuitGameDialog"), "tv_game_exit");
        assertEquals(List.of("exit"), heard);
        // Exiting leaves the account logged out, while closing the dialog (at 489) keeps it logged
        // in.
        assertFalse(AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void closingGoesBackToTheGameStillSignedIn() {
        signIn();
        TestEnv.sdkClick(TestEnv.sdkDialog(game, "QuitGameDialog"), "iv_close");
        assertEquals(List.of("back"), heard);
        assertTrue(AccountManager2.getInstance().isLoggedIn());
    }
}
