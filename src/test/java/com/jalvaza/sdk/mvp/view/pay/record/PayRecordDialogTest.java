/*
 * Checks that the user centre of the float menu lists earlier payments in its records. The test
 * first pays 2 with LeCoin through the pay centre, then recharges 10 LeCoin by Alipay from the
 * user centre. It then reopens the user centre and reads rows from its records list, polling until
 * the expected row appears. userCentre opens the centre by tapping the SpiritMenu ball on the
 * game's decor view and then the ball's fourth button. Dialogs are found by tag, and views by
 * resource name across the dialog's whole window.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenu;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cost and LeCoin records of the float menu's user centre, after a LeCoin payment (LewanSDK.startPayment) and a
 * LeCoin recharge (the user centre's 乐币充值, answered unpaid by the billing stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PayRecordDialogTest {

    private Activity game;
    /**
     * Only success and failure messages are recorded; cancel and dealing are ignored.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment await(String tag) {
        // Stricter than merely created: the dialog must also be showing before the test touches
        // it.
        TestEnv.idleUntil(() -> dialog(tag) != null && dialog(tag).getDialog() != null
                && dialog(tag).getDialog().isShowing(), 5000);
        assertNotNull(tag, dialog(tag));
        return dialog(tag);
    }

    /** The shown view of that id (hidden pages of the menu keep views of the same ids). */
    private View find(DialogFragment d, String id) {
        int viewId = ResourceUtil.getId(game, id);
        View v = TestEnv.find(d.getDialog().getWindow().getDecorView(), x -> x.getId() == viewId);
        assertNotNull(id, v);
        return v;
    }

    private static void click(View v) {
        v.performClick();
        TestEnv.idle();
    }

    /** The records list's rows, each as the texts it shows, once the list holds the row with that text. */
    private List<List<String>> records(DialogFragment main, String withText) {
        List<List<String>> rows = new ArrayList<>();
        // The condition rebuilds rows on every poll, clearing it first, so rows holds only the
        // latest snapshot; it is returned even on timeout, and the caller's assertion prints it.
        TestEnv.idleUntil(() -> {
            rows.clear();
            ListView list = (ListView) find(main, "ls_cost_record_content_first");
            // Adapter positions include header and footer views, so the loop skips both; for
            // example, with 1 header, 1 footer and a count of 5, it reads positions 1 to 3.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                // Passing a null convertView makes the adapter build a new row view for each
                // position.
                rows.add(texts(list.getAdapter().getView(i, null, list)));
            }
            return rows.stream().anyMatch(r -> r.contains(withText));
        }, 5000);
        return rows;
    }

    /**
     * Collects the texts depth-first in child order; views that are neither text views nor groups
     * contribute nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private DialogFragment userCentre() {
        SpiritMenu ball = null;
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // If the decor view holds several SpiritMenu children, the last one is used.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpiritMenu) {
                ball = (SpiritMenu) decor.getChildAt(i);
            }
        }
        // Both events share the same down time, and the up follows 40 ms later, so they form a
        // single short tap on the ball.
        long t = SystemClock.uptimeMillis();
        ball.mBtnSpirit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.mBtnSpirit.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the looper for 600 ms so the menu can open before its button is clicked.
        TestEnv.idleUntil(() -> false, 600);
        click(decor.findViewById(RoundMenu.BTN_ID_4));
        return await("MainActivity");
    }

    @Test
    public void aLeCoinPaymentAndARechargeShowInTheRecords() {
        game = TestEnv.sdkSignIn("player1", "123456");
        // a LeCoin payment of 2 yuan
        LewanSDK.getInstance().startPayment(game, "cp-record", "2", "ext", new IPaymentCallback() {
            public void paySuccess() {
                results.add("success");
            }

            public void payFail(int code, String msg) {
                results.add(msg);
            }

            public void payCancel() {
            }

            public void payDealing() {
            }
        });
        DialogFragment centre = await("PayCenterActivity");
        ViewGroup ways = (ViewGroup) find(centre, "ll_payChannelItemContainer");
        // Clicks the last pay way row, which opens the LeCoin dialog.
        click(ways.getChildAt(ways.getChildCount() - 1));
        click(find(centre, "tv_startPay"));
        DialogFragment leCoin = await("LeCoinPayContainer");
        ((EditText) find(leCoin, "edt_account_psw_lewan_pay")).setText("123456");
        click(find(leCoin, "tv_go_recharge_lewan_pay"));
        assertTrue(TestEnv.idleUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of("success"), results);
        // Closes everything so the user centre opens from a clean state.
        DialogManager.getInstance().dismissAll();
        TestEnv.idle();

        // a LeCoin recharge of 10 by Alipay, from the user centre: unpaid
        DialogFragment main = userCentre();
        click(find(main, "ll_consume_record_recharge_personal_dialog"));
        click(find(main, "rb_10_coin_lecoin_recharge"));
        click(find(main, "tv_recharge_lecoin_recharge"));
        DialogFragment channel = await("PayChannelSelectDialog");
        // Picks the second pay way row for the recharge.
        click(((ViewGroup) find(channel, "ll_payChannelItemContainer")).getChildAt(1));
        click(find(channel, "tv_payChannelRechargeSubmit"));
        await("PayResultViewDialog");
        DialogManager.getInstance().dismissAll();
        TestEnv.idle();

        main = userCentre();
        click(find(main, "ll_recharge_record_recharge_personal_dialog"));
        // The cost record of 2 must be marked paid, and the LeCoin record of 10 (at 422) must be
        // marked unpaid.
        List<List<String>> costs = records(main, "购买:2.00");
        assertTrue(costs.toString(), costs.stream().anyMatch(r -> r.contains("购买:2.00") && r.contains("已支付")));
        click(find(main, "recharge_recordLeCoin"));
        List<List<String>> leCoins = records(main, "购买:10个");
        assertTrue(leCoins.toString(), leCoins.stream().anyMatch(r -> r.contains("购买:10个") && r.contains("未支付")));
    }
}
