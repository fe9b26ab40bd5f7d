/*
 * Process-wide event bus built on one shared subject: senders push any object through send, and
 * subscribers get the whole stream or a type-filtered view of the same lazily created instance.
 */
package com.calrerel.common.rxandroid;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    public static RxBus sInstance;
    /**
     * Wrapped in a serializing subject so onNext calls from several threads are delivered one at a
     * time.
     */
    public Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public static boolean hasObservers() {
        return getInstance().getBus().hasObservers();
    }

    private Subject<Object, Object> getBus() {
        return mBus;
    }

    public static void send(Object message) {
        // Messages sent while nobody subscribes are dropped, since a publish subject keeps no
        // history.
        if (RxBus.hasObservers()) {
            getInstance().getBus().onNext(message);
        }
    }

    public static Observable<Object> toObservable() {
        return getInstance().getBus();
    }

    public <T> Observable toObservable(Class<T> type) {
        return mBus.ofType(type);
    }
}
