/*
 * Robolectric tests of the update check that runs when the store's main screen opens. The server's
 * latest version is set before the activity is built: 303 offers an update, 303 forced offers only
 * take-or-close, and 302 shows nothing. awaitDialog waits until the latest dialog is showing with
 * a given view, then the test clicks through the offer and the download progress.
 * serverBackToCurrent puts the server back at 302 so no update offer leaks into later tests.
 */
package com.jalvaza.lewan.lib.resource;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.meldario.lwyx.TestEnv;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check that the store's main screen runs when it opens (the installed app is versionCode 302).
 */
@RunWith(RobolectricTestRunner.class)
public class Game_MainBaseActivityTest {

    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void serverBackToCurrent() {
        TestEnv.server().setLatestVersion(302, "3.3", false);
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmingDownloadsIt() {
        TestEnv.server().setLatestVersion(303, "3.4", false);
        // the user has let the app use storage, where the update is saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        Dialog offer = awaitDialog(R.id.download_confirm);
        assertTrue(text(offer, R.id.download_appname).contains("修复已知问题"));
        assertEquals(main.getString(R.string.str_game_update_immediately), text(offer, R.id.download_confirm));
        assertEquals(main.getString(R.string.download_cancel), text(offer, R.id.download_cancel));

        offer.findViewById(R.id.download_confirm).performClick();
        assertFalse(offer.isShowing());
        // ApkUpdater's progress dialog, filled as the stand-in's file comes in
        Dialog download = awaitDialog(R.id.updateViewPbar);
        ProgressBar progress = (ProgressBar) download.findViewById(R.id.updateViewPbar);
        // The download counts as complete when the bar's max is set and its progress has reached
        // it; up to 20 seconds are allowed.
        assertTrue(TestEnv.idleUntil(() -> progress.getMax() > 0 && progress.getProgress() == progress.getMax(), 20000));
        assertTrue(TestEnv.idleUntil(() -> text(download, R.id.updateViewProgressText).equals("已下载:100%"), 5000));
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialogAndSaysSo() {
        TestEnv.server().setLatestVersion(303, "3.4", false);
        Robolectric.buildActivity(VivoGame_MainActivity.class).setup();
        Dialog offer = awaitDialog(R.id.download_confirm);
        // the network is gone when the user takes the update
        TestEnv.withServerDown(() -> {
            offer.findViewById(R.id.download_confirm).performClick();
            // Right after the click, the latest dialog should be the download progress dialog.
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download.findViewById(R.id.updateViewPbar) != null);
            // With no server, the download fails and its dialog must close by itself.
            assertTrue(TestEnv.idleUntil(() -> !download.isShowing(), 20000));
        });
        // Pending work runs after the server is back, so the failure toast has been posted before
        // the check.
        TestEnv.idle();
        assertTrue(ShadowToast.showedToast("下载失败"));
    }

    @Test
    public void theCurrentVersionIsLeftAlone() {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        // The default of -1 tells an unset preference apart from the 0 that the check writes when
        // there is no newer version.
        assertTrue(TestEnv.idleUntil(() -> Integer.valueOf(0).equals(
                SharedPrefsUtil.getValue(main, "sys_parameter", "navigate_new_version", -1)), 20000));
        // No dialog at all may appear when the installed version is current.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrTheAppClosed() {
        TestEnv.server().setLatestVersion(303, "3.4", true);
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        Dialog offer = awaitDialog(R.id.download_confirm);
        // When forced, the cancel button closes the app instead of declining.
        assertEquals(main.getString(R.string.str_game_close_app), text(offer, R.id.download_cancel));
        assertEquals(main.getString(R.string.confirm), text(offer, R.id.download_confirm));

        offer.findViewById(R.id.download_cancel).performClick();
        // Choosing to close must finish the main screen.
        assertTrue(main.isFinishing());
    }

    /** Waits for the latest shown dialog to hold the view with this id. */
    private static Dialog awaitDialog(int viewId) {
        // All three conditions are needed: a dialog exists, it is showing, and it holds this view;
        // up to 20 seconds are allowed.
        assertTrue(TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 20000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Fails with a cast or null error if the id is missing from the dialog or is not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
