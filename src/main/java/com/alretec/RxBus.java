/*
 * Process-wide event bus built on one lazily created instance that wraps a serialized
 * PublishSubject. post pushes any object to the subscribers present at that moment, with no replay
 * for later ones. toObservable selects events either by class or by ResultHolder code, unwrapping
 * the payload in the second case. The subscribe helpers subscribe on the io scheduler, deliver on
 * the Android main thread, optionally bind to a lifecycle, and store the returned Disposable in
 * one shared field that dispose() cancels.
 */
package com.alretec;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile RxBus instance;
    /**
     * Each subscribe helper overwrites this field, so dispose() cancels only the most recent
     * subscription. Earlier ones must be disposed through the Disposable they returned.
     */
    private Disposable disposable;
    /**
     * toSerialized lets post be called from several threads at once without breaking the subject's
     * serial-emission rule.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {

    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null)
                    instance = new RxBus();
            }
        }
        return instance;
    }

    public void post(Object obj) {
        subject.onNext(obj);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        // Non-ResultHolder events are dropped and holders with another code are filtered out; the
        // payload is then cast to eventType. A payload of a different type makes cast fail with
        // ClassCastException, and in RxJava 2 a null payload makes map fail, so either case ends
        // that subscription with an error.
        return subject.ofType(ResultHolder.class).filter(new Predicate() {
            @Override
            public boolean test(Object o) throws Exception {
                return matchesCode((ResultHolder) o);
            }

            public boolean matchesCode(ResultHolder holder) {
                return holder.getCode() == code;
            }
        }).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return extractData((ResultHolder) o);
            }

            public Object extractData(ResultHolder holder) {
                return holder.getData();
            }
        }).cast(eventType);
    }

    /**
     * The lifecycle transformer ends the subscription when the bound lifecycle reaches its end
     * event.
     */
    public Disposable subscribeWithLifecycle(LifecycleTransformer<Object> lifecycleTransformer, Class eventType, Consumer consumer) {
        disposable = toObservable(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer)
                .subscribe(consumer);
        return disposable;
    }

    public Disposable subscribe(Class eventType, Consumer consumer) {
        disposable = toObservable(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
        return disposable;
    }

    public Disposable subscribeCodeWithLifecycle(LifecycleTransformer<Object> lifecycleTransformer, int code, Class eventType, Consumer consumer) {
        disposable = toObservable(code, eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer)
                .subscribe(consumer);
        return disposable;
    }

    public Disposable subscribeCode(int code, Class eventType, Consumer consumer) {
        disposable = toObservable(code, eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
        return disposable;
    }

    /**
     * Does nothing when no subscription was made or the latest one is already disposed.
     */
    public void dispose() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
