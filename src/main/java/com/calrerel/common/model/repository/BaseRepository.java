/*
 * Base for repositories whose results are EntityWrapper items cached in a database under a
 * request's query hash. cacheTransformer writes each successful item to the cache on an IO worker
 * as it passes through a stream. getCacheDataObservable and getObjectFromCache read a cached entry
 * back, deserialize it to the given type and mark it as coming from cache.
 */
package com.calrerel.common.model.repository;

import android.text.TextUtils;

import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.model.db.HttpCache;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.model.http.RequestParams;
import com.calrerel.common.utils.JsonUtils;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseRepository<T> implements Repository {
    public static final String TAG = "BaseRepository";

    public abstract Observable<EntityWrapper<T>> getRepository(RequestParams requestParam);

    /**
     * 缓存数据获取转换器
     *
     * @param key 缓存数据的索引Key
     * @return
     */
    public Observable.Transformer<EntityWrapper<T>, EntityWrapper<T>> cacheTransformer(final String key) {
        return new Observable.Transformer<EntityWrapper<T>, EntityWrapper<T>>() {
            @Override
            public Observable<EntityWrapper<T>> call(Observable<EntityWrapper<T>> observable) {
                return observable.doOnNext(new Action1<EntityWrapper<T>>() {
                    @Override
                    public void call(final EntityWrapper<T> result) {
                        //发生了业务错误不进行缓存
                        if (result.getErr_code() != 0) {
                            return;
                        }
                        // A fresh IO worker for each item runs the database write off the emitting
                        // thread, so the item continues downstream without waiting for the write
                        // or depending on its success.
                        final Scheduler.Worker worker = Schedulers.io().createWorker();
                        worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                try {
                                    DbCache.updateCache(key, result);
                                } finally {
                                    // Unsubscribing in finally releases the one-shot worker even
                                    // when the cache write throws.
                                    worker.unsubscribe();
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * 获取缓存的Observables
     *
     * @param queryHash
     * @param type
     * @return
     */
    public Observable<EntityWrapper<T>> getCacheDataObservable(final String queryHash, final Type type) {
        // The cache lookup runs at subscription time inside map, not when this method is called; a
        // cache miss makes map emit null.
        return Observable.just(queryHash).map(new Func1<String, EntityWrapper<T>>() {
            @Override
            public EntityWrapper<T> call(String s) {
                return getObjectFromCache(s, type);
            }
        });
    }


    /**
     * 获取缓存的对象
     *
     * @param querymapKey
     * @return
     */
    public static <TR> EntityWrapper<TR> getObjectFromCache(String querymapKey, Type type) {
        // Returns null when no cache row exists for the key, and also when the row's content is
        // empty.
        HttpCache httpCache = DbCache.getHttpCache(querymapKey);
        if (null == httpCache) {
            return null;
        }
        EntityWrapper t = null;
        String content = httpCache.getContent();
        if (!TextUtils.isEmpty(content)) {
            // The type must be the full generic type of the wrapper so the stored JSON maps back
            // to an EntityWrapper with the right payload type.
            t = (EntityWrapper) JsonUtils.toObject(content, type);
            // success
            t.setCache(true);
            new StringBuilder("getObjectFromCache succeed key: ").append(querymapKey).toString();
            return t;
        }
        return t;
    }
}
