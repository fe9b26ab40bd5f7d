/*
 * Builds the subscription side of an Observable over a RequestParamAdapter. Each subscriber gets
 * its own RequestArbiter with a fresh IO worker, added to the subscriber so that unsubscribing it
 * also tears down the arbiter and its worker.
 */
package com.calrerel.common.model.repository;

import com.calrerel.common.model.entity.EntityWrapper;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RequestOnSubscribe<T> implements Observable.OnSubscribe<EntityWrapper<T>> {
    public RequestParamAdapter emitter;
    public Type type;

    public RequestOnSubscribe(RequestParamAdapter emitter, Type type) {
        this.emitter = emitter;
        this.type = type;
    }

    @Override
    public void call(Subscriber<? super EntityWrapper<T>> subscriber) {
        subscriber.add(new RequestArbiter<>(emitter, subscriber, type, Schedulers.io().createWorker()));
    }
}
