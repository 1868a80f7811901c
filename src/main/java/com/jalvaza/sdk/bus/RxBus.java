package com.jalvaza.sdk.bus;

import android.content.Context;

import com.jalvaza.sdk.thirdcore.io.reactivex.disposables.Disposable;
import com.jalvaza.sdk.thirdcore.io.reactivex.functions.Consumer;
import com.jalvaza.sdk.thirdcore.io.reactivex.functions.Function;
import com.jalvaza.sdk.thirdcore.io.reactivex.functions.Predicate;
import com.jalvaza.sdk.thirdcore.io.reactivex.i.e;
import com.jalvaza.sdk.thirdcore.io.reactivex.i.i;
import com.jalvaza.sdk.thirdcore.io.reactivex.z;

/**
 * Process-wide event bus. Every poster and observer shares the one subject held by the single
 * instance.
 */
public class RxBus {

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference to an object that is not fully built.
     */
    private volatile static com.jalvaza.sdk.bus.RxBus instance = null;

    private final i<Object> subject = e.O().aa();

    private Disposable subscription;


    private RxBus() {
    }

    public static com.jalvaza.sdk.bus.RxBus getInstance() {
        if (instance == null) {
            synchronized (com.jalvaza.sdk.bus.RxBus.class) {
                // The second null check stops two threads that both saw null from each creating a
                // bus.
                if (instance == null) {
                    instance = new com.jalvaza.sdk.bus.RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public void postTagged(int tag, Object value) {
        subject.onNext(new com.jalvaza.sdk.bus.RxBusTaggedParam<>(tag, value));
    }

    public <T> z<T> observe(Class<T> cls) {
        return subject.b(cls);
    }

    /**
     * Only tagged events whose tag equals this tag pass. Each event's wrapped value is then taken
     * out and handed on together with cls.
     */
    public <T> z<T> observeTagged(final int tag, Class<T> cls) {
        return subject.b(com.jalvaza.sdk.bus.RxBusTaggedParam.class)
                .c(new Predicate<com.jalvaza.sdk.bus.RxBusTaggedParam>() {
                    @Override
                    public boolean test(com.jalvaza.sdk.bus.RxBusTaggedParam rxBusTaggedParam) throws Exception {
                        return rxBusTaggedParam.getTag() == tag;
                    }
                })
                .u(new Function<com.jalvaza.sdk.bus.RxBusTaggedParam, Object>() {
                    @Override
                    public Object apply(com.jalvaza.sdk.bus.RxBusTaggedParam o) throws Exception {
                        return o.getValue();
                    }
                })
                .a(cls);
    }

    public void subscribe(Context context, Class cls, Consumer consumer) {
        subscription = observe(cls).j(consumer);
    }

    public void subscribeTagged(Context context, int tag, Class cls, Consumer consumer) {
        subscription = observeTagged(tag, cls).j(consumer);
    }

    /**
     * Does nothing when there is no subscription or it is already disposed.
     */
    public void unsubscribe() {
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }
}
