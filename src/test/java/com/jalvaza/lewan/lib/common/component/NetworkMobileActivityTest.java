/*
 * Checks the prompt about downloading over mobile data: the activity shows an alert on start, and
 * each answer sets the static NetworkUtil.allowMobileDownload flag and finishes the activity. Both
 * answers run in one test, with the positive answer first, so the negative answer is seen to
 * overwrite it.
 */
package com.jalvaza.lewan.lib.common.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.meldario.lwyx.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkMobileActivityTest {

    /**
     * Builds a fresh prompt, presses the given button on the alert it shows, and lets queued work
     * run so the flag and finish have taken effect.
     */
    private static NetworkMobileActivity answer(int button) {
        NetworkMobileActivity ask = Robolectric.buildActivity(NetworkMobileActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        TestEnv.idle();
        return ask;
    }

    @Test
    public void keepsOrStopsDownloadingOverMobileDataAsAnswered() {
        NetworkMobileActivity yes = answer(DialogInterface.BUTTON_POSITIVE);
        // The flag is static, so it stays set until the next answer changes it.
        assertTrue(NetworkUtil.allowMobileDownload);
        assertTrue(yes.isFinishing());

        NetworkMobileActivity no = answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(NetworkUtil.allowMobileDownload);
        assertTrue(no.isFinishing());
    }
}
