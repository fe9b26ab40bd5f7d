/*
 * Bridges an RxJava subscriber to a RequestParamAdapter. The constructor registers the arbiter as
 * the adapter's emitter, and from then on each set of params the adapter emits is scheduled as a
 * RequestAction on the arbiter's worker. That action either serves the result from cache or runs a
 * blocking Retrofit call, then pushes one or two items, or an error, to the subscriber. Because
 * actions only push items or errors, one subscription can carry results for many emitted params
 * until unsubscribe breaks the link.
 */
package com.calrerel.common.model.repository;

import com.calrerel.common.Common;
import com.calrerel.common.error.ErrUtils;
import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.model.http.RequestParams;
import com.calrerel.common.utils.ComUtils;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Response;

import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public final class RequestArbiter<T> implements Subscription, RequestParamAdapter.OnParamEmitter {
    public static final String TAG = "RequestArbiter";
    public final Subscriber<? super EntityWrapper<T>> subscriber;
    public final Scheduler.Worker worker;
    public final Type type;
    /**
     * Volatile so that an unsubscribe on one thread is seen by onParamEmitter running on another.
     */
    public volatile boolean isUnsubscribed;
    public final RequestParamAdapter emitter;

    public RequestArbiter(RequestParamAdapter emitter, Subscriber<? super EntityWrapper<T>> subscriber, final Type type, Scheduler.Worker worker) {
        this.emitter = emitter;
        this.type = type;
        this.subscriber = subscriber;
        this.worker = worker;
        // setEmitter replaces whatever emitter the adapter held before, so an adapter feeds only
        // the most recently constructed arbiter.
        this.emitter.setEmitter(this);
    }

    @Override
    public boolean isUnsubscribed() {
        return isUnsubscribed;
    }

    @Override
    public void onParamEmitter(RequestParams params) {
        // Params emitted after unsubscribe are ignored here, even if the adapter still holds this
        // arbiter.
        if (!isUnsubscribed()) {
            RequestAction requestAction = new RequestAction<>(subscriber, params, type, emitter);
            // A scheduler worker runs its actions one after another, so params emitted in quick
            // succession are requested in order rather than in parallel.
            worker.schedule(requestAction);
        }
    }

    @Override
    public void unsubscribe() {
        // Pending actions are dropped with the worker; one already running still checks
        // subscriber.isUnsubscribed before each emit.
        isUnsubscribed = true;
        // Clearing the adapter's emitter stops later emitParam calls from reaching this arbiter at
        // all.
        this.emitter.setEmitter(null);
        worker.unsubscribe();
    }

    /**
     * Handles one set of params, keeping its own references so it can run on its own once
     * scheduled.
     */
    public static class RequestAction<T> implements Action0 {
        public Subscriber<? super EntityWrapper<T>> subscriber;
        public RequestParams params;
        public Type type;
        public RequestParamAdapter emitter;

        public RequestAction(Subscriber<? super EntityWrapper<T>> subscriber, RequestParams params, Type type, RequestParamAdapter emitter) {
            this.subscriber = subscriber;
            this.type = type;
            this.params = params;
            this.emitter = emitter;
        }

        /**
         * Each emit helper checks the subscriber first, so nothing is delivered once it has
         * unsubscribed.
         */
        private void emmitCompleted() {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        private void emmitError(Throwable t) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
        }

        private void emmitNext(EntityWrapper<T> t) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(t);
            }
        }

        @Override
        public void call() {
            try {
                new StringBuilder("call params: ").append(params).toString();
                // Cache outcomes: a fresh hit is emitted and ends the action; an expired hit is
                // emitted only when useCacheExpired allows, and the action still goes on to the
                // network; a miss, or useCache returning false, goes straight to the network.
                if (emitter.useCache()) {
                    //使用缓存
                    EntityWrapper<T> t = BaseRepository.getObjectFromCache(params.getQueryHash(), type);
                    if (null != t) {
                        //有缓存数据
                        if (emitter.isCacheExpired(t)) {
                            //过期
                            if (emitter.useCacheExpired()) {
                                emmitNext(t);
                            }
                        } else {
                            //没过期
                            emmitNext(t);
                            return;
                        }
                    }
                }
                //判断网络是否可用
                if (!ComUtils.isNetworkConnected(Common.getInstance().getContext())) {
                    ErrUtils.notifyNoNetwork();
                    return;
                }
                // When the adapter returns no call, the action ends without emitting anything.
                Call<EntityWrapper<T>> call = emitter.getCall(params);
                if (null != call) {
                    // execute blocks this IO thread until the response arrives; a network failure
                    // throws and is sent to the subscriber as onError below.
                    Response<EntityWrapper<T>> response = call.execute();
                    // Retrofit's body() is null for a non-2xx response, and that null is what goes
                    // to onNext.
                    EntityWrapper<T> result = response.body();
                    // Only results with err_code 0 are cached, only when the adapter allows
                    // caching, and under the same query hash used for the lookup above.
                    if (null != result && result.getErr_code() == 0 && emitter.cacheData()) {
                        DbCache.updateCache(params.getQueryHash(), result);
                    }
                    emmitNext(result);
                    return;
                }
            } catch (Exception e) {
                // Any exception here, whether from the cache read, the adapter hooks or the call,
                // reaches the subscriber as onError.
                emmitError(e);
            }
        }
    }
}
