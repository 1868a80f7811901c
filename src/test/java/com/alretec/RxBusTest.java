/*
 * Checks that the event bus routes posted objects by their type and, for result holders, by code.
 * Each test subscribes, pauses so the subscription can take effect, and then posts. It waits up to
 * two seconds for delivery, compares what arrived and disposes its subscriptions.
 */
package com.alretec;

import static org.junit.Assert.assertEquals;

import com.meldario.lwyx.TestEnv;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    /** RxBus subscribes on the io scheduler: events posted before that subscription lands are not seen. */
    private static void subscribed() {
        try {
            // A fixed 300 ms pause gives the io scheduler time to register the subscription before
            // anything is posted.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread still reports the interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void deliversEventsToSubscribersOfTheirTypeOnly() {
        List<Object> strings = new ArrayList<>();
        List<Object> numbers = new ArrayList<>();
        Disposable s = RxBus.getInstance().subscribe(String.class, strings::add);
        Disposable n = RxBus.getInstance().subscribe(Integer.class, numbers::add);
        subscribed();
        RxBus.getInstance().post("hello");
        RxBus.getInstance().post(7);
        // The wait's result isn't asserted; if it times out, the equality checks below show which
        // items are missing.
        TestEnv.idleUntil(() -> strings.size() == 1 && numbers.size() == 1, 2000);
        assertEquals(List.of("hello"), strings);
        assertEquals(List.of(7), numbers);
        s.dispose();
        n.dispose();
    }

    @Test
    public void codeSubscribersGetTheDataOfTheirCodeOnly() {
        List<Object> got = new ArrayList<>();
        Disposable d = RxBus.getInstance().subscribeCode(2, String.class, got::add);
        subscribed();
        RxBus.getInstance().post(new ResultHolder(1, "other"));
        RxBus.getInstance().post(new ResultHolder(2, "mine"));
        // Waits for the first delivery, then runs the looper once more, so a late delivery of the
        // code 1 data would also reach the list.
        TestEnv.idleUntil(() -> !got.isEmpty(), 2000);
        TestEnv.idle();
        assertEquals(List.of("mine"), got);
        d.dispose();
    }
}
