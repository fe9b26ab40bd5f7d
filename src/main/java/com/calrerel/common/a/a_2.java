package com.calrerel.common.a;

import com.calrerel.common.rxandroid.RxBus;

import rx.Observable;

/**
 * Short names of the RxBus calls; events go over the one shared bus.
 */
public class a_2 {

    public static void a(Object event) {
        RxBus.send(event);
    }

    public static Observable<Object> b() {
        return RxBus.toObservable();
    }

    public static boolean c() {
        return RxBus.hasObservers();
    }
}
