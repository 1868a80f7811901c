/*
 * Provides one process-wide event bus over an RxJava serialized PublishSubject. post and
 * postTagged push objects in, while observe and observeTagged return Observables filtered by type
 * or by integer tag. Subscribers only see events posted after they subscribe, because a
 * PublishSubject keeps no history.
 */
package com.jalvaza.sdk.bus;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Observable;

public class RxBus {

    private volatile static com.jalvaza.sdk.bus.RxBus instance = null;

    /**
     * toSerialized lets post be called from several threads while observers still receive one
     * event at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    /**
     * Holds only the Disposable from the most recent subscribe or subscribeTagged call. An earlier
     * one is replaced and can no longer be reached through unsubscribe.
     */
    private Disposable subscription;


    private RxBus() {
    }

    public static com.jalvaza.sdk.bus.RxBus getInstance() {
        if (instance == null) {
            synchronized (com.jalvaza.sdk.bus.RxBus.class) {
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

    public <T> Observable<T> observe(Class<T> cls) {
        return subject.ofType(cls);
    }

    /**
     * Keeps only tagged wrappers whose tag equals the argument, unwraps the value, then casts it.
     * If a matching tag carries a value of another type, or null, that stream ends with an error.
     */
    public <T> Observable<T> observeTagged(final int tag, Class<T> cls) {
        return subject.ofType(com.jalvaza.sdk.bus.RxBusTaggedParam.class)
                .filter(new Predicate<com.jalvaza.sdk.bus.RxBusTaggedParam>() {
                    @Override
                    public boolean test(com.jalvaza.sdk.bus.RxBusTaggedParam rxBusTaggedParam) throws Exception {
                        return rxBusTaggedParam.getTag() == tag;
                    }
                })
                .map(new Function<com.jalvaza.sdk.bus.RxBusTaggedParam, Object>() {
                    @Override
                    public Object apply(com.jalvaza.sdk.bus.RxBusTaggedParam o) throws Exception {
                        return o.getValue();
                    }
                })
                .cast(cls);
    }

    public void subscribe(Context context, Class cls, Consumer consumer) {
        subscription = observe(cls).subscribe(consumer);
    }

    public void subscribeTagged(Context context, int tag, Class cls, Consumer consumer) {
        subscription = observeTagged(tag, cls).subscribe(consumer);
    }

    public void unsubscribe() {
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }
}
