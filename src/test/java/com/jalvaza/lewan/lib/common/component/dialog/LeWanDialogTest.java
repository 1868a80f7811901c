/*
 * Covers the app's smaller dialogs from a bare FragmentActivity host. The shared confirm dialog
 * from DialogHelper is shown in two-button and one-button forms, and each button press is logged
 * in a list. The tip, storage-permission and usage-direction dialogs report their buttons through
 * listeners. The full-version dialog leads on to an update dialog whose restart button is enabled
 * only after a delay on the main looper. Cancelling the full-version dialog finishes its host. A
 * notice built from JSON opens its article by uuid.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.dao.Notice;
import com.meldario.lwyx.TestEnv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeWanDialogTest {

    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theConfirmDialogReportsEachButtonAndBackThenCloses() {
        FragmentActivity host = host();
        List<String> got = new ArrayList<>();
        // Each press appends to got, so the final list shows which callback fired and in what
        // order.
        Dialog confirm = DialogHelper.showLeWanDialog(host, "删除", "确定删除吗？", -1, -1,
                v -> got.add("ok"), v -> got.add("cancel"));
        assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        // OK reports ok and also dismisses the dialog.
        confirm.findViewById(R.id.dialog_deal_ok).performClick();
        assertFalse(confirm.isShowing());

        Dialog again = DialogHelper.showLeWanDialog(host, "删除", "确定删除吗？", -1, -1,
                v -> got.add("ok"), v -> got.add("cancel"));
        again.findViewById(R.id.dialog_deal_cancel).performClick();
        assertFalse(again.isShowing());

        Dialog back = DialogHelper.showLeWanDialog(host, "删除", "确定删除吗？", -1, -1,
                v -> got.add("ok"), v -> got.add("cancel"));
        // Back does not close this dialog, yet it reports cancel, which is why cancel appears
        // twice in the final list.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isShowing());

        // The ClickListener cast picks the single-button overload, which hides the two-button row.
        Dialog single = DialogHelper.showLeWanDialog(host, "提示", "已复制", R.string.dialog_btn_text_confirm,
                (DialogHelper.ClickListener) v -> got.add("single"));
        assertEquals(View.GONE, single.findViewById(R.id.deal_btn_lay).getVisibility());
        single.findViewById(R.id.one_btn).performClick();
        assertFalse(single.isShowing());
        // The expected order follows the presses above: ok, cancel, back reported as cancel, then
        // the single button.
        assertEquals(List.of("ok", "cancel", "cancel", "single"), got);
    }

    @Test
    public void theTipPermissionAndDirectionDialogsAnswerTheirButtons() {
        FragmentActivity host = host();
        // The QQ tips dialog needs no listener; its OK button only dismisses it.
        QQTipsDialog qq = new QQTipsDialog(host);
        qq.show();
        qq.findViewById(R.id.dialog_qq_ok).performClick();
        assertFalse(qq.isShowing());

        List<String> got = new ArrayList<>();
        // setButtonListeners returns the dialog, so it can be chained onto the constructor.
        StoragePermissionDialog storage = new StoragePermissionDialog(host)
                .setButtonListeners(v -> got.add("grant"), v -> got.add("refuse"));
        storage.show();
        assertTrue(((TextView) storage.findViewById(android.R.id.summary)).getText().toString().contains("存储权限"));
        // Confirm and cancel each report to their own listener, in the order pressed.
        storage.findViewById(R.id.tv_confirm).performClick();
        storage.findViewById(R.id.tv_cancel).performClick();

        // The listener given to the constructor fires when the confirm button is pressed.
        FloatingUseDirectionDialog direction = new FloatingUseDirectionDialog(host, R.style.Transparent_Dialog, v -> got.add("understood"));
        direction.show();
        direction.findViewById(R.id.download_confirm).performClick();
        assertEquals(List.of("grant", "refuse", "understood"), got);
    }

    @Test
    public void theFullVersionDialogLeadsToTheUpdateDialogWhichRestartsOnlyWhenReady() {
        FragmentActivity host = host();
        // showInManager adds the fragment under the FullVersionDialog tag, which is how it is
        // found again after idling.
        FullVersionDialog.newInstance().showInManager(host.getSupportFragmentManager());
        TestEnv.idle();
        DialogFragment full = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("FullVersionDialog");
        // Confirming swaps in an update dialog, found by its own tag.
        full.getDialog().findViewById(R.id.download_confirm).performClick();
        TestEnv.idle();
        DialogFragment update = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
        assertNotNull(update);
        View restart = update.getDialog().findViewById(R.id.tv_downloading);
        // The restart button starts disabled and is enabled only by work the main looper runs
        // later.
        assertFalse(restart.isEnabled());
        // Advancing the paused looper 120 seconds of fake time runs that delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(restart.isEnabled());

        // A fresh host keeps the cancel case apart from the first host's dialogs.
        FragmentActivity other = host();
        FullVersionDialog.newInstance().showInManager(other.getSupportFragmentManager());
        TestEnv.idle();
        ((DialogFragment) other.getSupportFragmentManager().findFragmentByTag("FullVersionDialog")).getDialog().cancel();
        TestEnv.idle();
        // Cancelling the full-version dialog finishes the activity that hosts it.
        assertTrue(other.isFinishing());
    }

    @Test
    public void theNoticeOpensItsArticleOrCloses() {
        FragmentActivity host = host();
        // Gson fills the notice from JSON; the uuid becomes the article id passed on below.
        Notice notice = new Gson().fromJson("{\"uuid\":\"a1\",\"title\":\"停服公告\",\"content\":\"<p>维护</p>\"}", Notice.class);
        NoticeDialog.newInstance(notice).showInManager(host.getSupportFragmentManager());
        TestEnv.idle();
        DialogFragment shown = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("NoticeDialog");
        assertEquals("停服公告", ((TextView) shown.getDialog().findViewById(R.id.tv_notice_title)).getText().toString());
        // The detail button starts the article page for this notice and closes the notice.
        shown.getDialog().findViewById(R.id.btn_notice_detail).performClick();
        TestEnv.idle();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra(ArticleWebViewActivity.EXTRA_ID));
        // After closing, the fragment may have released its dialog, so a null dialog also counts
        // as closed.
        assertTrue(shown.getDialog() == null || !shown.getDialog().isShowing());
    }
}
