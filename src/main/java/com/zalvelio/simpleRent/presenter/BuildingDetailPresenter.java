/*
 * Loads one building listing for a view, emitting a cached copy first and then, when online, a
 * fresh copy from the listing API. subscribe(long, List) stores the house-id filter, builds the
 * params and subscribes on the io scheduler, with results delivered on the main thread.
 * getObservable chains getCacheListing and getListingObservable. Both turn a JSON wrapper into an
 * EntityWrapper<Listing> through decodeListing, which reads the stored ids. Network responses that
 * decode are written back to DbCache under the query hash, the same key the cache read uses, and
 * all chains live in one CompositeSubscription that unSubscribe clears.
 */
package com.zalvelio.simpleRent.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.calrerel.common.util.CommonUtils;
import com.calrerel.common.utils.JsonUtils;
import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.model.db.HttpCache;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.model.http.RequestParams;
import com.zalvelio.simpleRent.AppManager;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.contact.BuildingDetailContract;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.model.http.request.ListingParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BuildingDetailPresenter implements BuildingDetailContract.Presenter{
    private static final String TAG = BuildingDetailPresenter.class.getSimpleName();
    /**
     * Holds the chains started by subscribe(long, List) so unSubscribe can cancel them all at
     * once.
     */
    CompositeSubscription subscriptions;
    BuildingDetailContract.View view;
    /**
     * Filter set by subscribe(long, List) and read by decodeListing on the io thread, for both the
     * cached and the network result.
     */
    List<House.HouseId> ids;

    public BuildingDetailPresenter(BuildingDetailContract.View v) {
        view = v;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Does nothing; loading starts only through subscribe(long, List), which supplies the listing
     * id.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        subscriptions.clear();
        subscriptions = null;
    }

    /**
     * The view may receive onListingRetrieved twice: first with the cached wrapper, flagged by
     * setCache(true), then with the network wrapper.
     */
    public void subscribe(long id, List<House.HouseId> filterHouseIds) {
        ids = filterHouseIds;

        ListingParams params = new ListingParams();
        params.setId(id);

        // subscribeOn moves the cache read, the HTTP call and the decoding onto the io scheduler;
        // observeOn hands each wrapper to ListingSubscribe on the Android main thread.
        Subscription s = getObservable(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ListingSubscribe());
        subscriptions.add(s);
    }

    // Emits the cached entry first, followed by the network result when online.
    Observable<EntityWrapper<Listing>> getObservable(RequestParams params) {
        Observable<EntityWrapper<Listing>> cacheObservable = getCacheListing(params);
        Observable<EntityWrapper<Listing>> observable = cacheObservable;

        // This is checked once when the chain is built, not when it runs. Offline, only the cache
        // result is emitted, and the filter below drops it when nothing is cached.
        if (!AppManager.isNetworkConnected()) {
            // Called synchronously on the caller's thread while the chain is built, before any
            // cached result arrives.
            view.onNetworkFailed("网络连接断开，请稍候重试");
        } else {
            Observable<EntityWrapper<Listing>> httpObservable = getListingObservable(params);
            // concatWith subscribes to the network only after the cache read completes, so the
            // cached copy always arrives first.
            observable = observable.concatWith(httpObservable);
        }
        // The filter drops the null from a missing cache entry or a null response.
        observable = observable.filter(new Func1<EntityWrapper<Listing>, Boolean>() {
            @Override
            public Boolean call(EntityWrapper<Listing> listingEntityWrapper) {
                return listingEntityWrapper != null ? true : false;
            }
        });

        return observable;
    }

    /**
     * Maps the API response to a Listing wrapper. The error code and message are copied even when
     * data is absent; with null data, decodeListing returns null and the wrapper carries only
     * those fields, while a null response maps to null.
     */
    Observable<EntityWrapper<Listing>> getListingObservable(final RequestParams params) {
        return ApiClient.getListingHttpService().getListingUpdate(params.getQueryMap())
                .map(new Func1<EntityWrapper<JsonObject>, EntityWrapper<Listing>>() {
            @Override
            public EntityWrapper<Listing> call(EntityWrapper<JsonObject> requestResultJsonEntityWrapper) {
                EntityWrapper<Listing> listingEntityWrapper = null;
                if (requestResultJsonEntityWrapper != null) {
                    try {
                        listingEntityWrapper = new EntityWrapper<>();
                        listingEntityWrapper.setErr_code(requestResultJsonEntityWrapper.getErr_code());
                        listingEntityWrapper.setErr_msg(requestResultJsonEntityWrapper.getErr_msg());
                        // The data is a Gson JsonObject, so it is rendered to text and reparsed to
                        // be decoded with org.json.
                        JSONObject obj = requestResultJsonEntityWrapper.getData() != null ? new JSONObject(requestResultJsonEntityWrapper.getData().toString()) : null;
                        Listing l = decodeListing(obj);
                        if (l != null) {
                            // Only a response that decodes is cached, and the whole raw response
                            // string is stored, so a later cache read parses back the same wrapper
                            // shape, error fields included.
                            DbCache.updateCache(params.getQueryHash(), requestResultJsonEntityWrapper.getJsonString(), System.currentTimeMillis());
                            listingEntityWrapper.setData(l);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the wrapper is still returned, with error fields but
                        // no data.
                        e.printStackTrace();
                    }
                }
                return listingEntityWrapper;
            }
        });
    }

    /**
     * Observable.just defers the database read into map, so it runs on the subscribing io thread
     * rather than when the chain is built.
     */
    Observable<EntityWrapper<Listing>> getCacheListing(final RequestParams params) {
        return Observable.just(params).map(new Func1<RequestParams, EntityWrapper<Listing>>() {

            @Override
            public EntityWrapper<Listing> call(RequestParams requestParams) {
                EntityWrapper<Listing> listingEntityWrapper = null;
                try {
                    HttpCache httpCache = DbCache.getHttpCache(params.getQueryHash());
                    if (httpCache != null) {
                        String json = httpCache.getContent();
                        if (!TextUtils.isEmpty(json)) {
                            EntityWrapper<JsonObject> jsonEntityWrapper = getEntityWrapper(json);
                            if (jsonEntityWrapper != null) {
                                listingEntityWrapper = new EntityWrapper<>();
                                // Marks the result as coming from the cache so the view can tell
                                // it apart from the network copy.
                                listingEntityWrapper.setCache(true);
                                listingEntityWrapper.setErr_code(jsonEntityWrapper.getErr_code());
                                listingEntityWrapper.setErr_msg(jsonEntityWrapper.getErr_msg());

                                JSONObject jsonObject = new JSONObject(jsonEntityWrapper.getData().toString());
                                Listing l = decodeListing(jsonObject);
                                listingEntityWrapper.setData(l);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a JSONException the trace is printed and null is returned.
                    e.printStackTrace();
                }

                return listingEntityWrapper;
            }
        });
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type EntityWrapper<JsonObject> for Gson,
     * which a plain class literal would lose.
     */
    EntityWrapper<JsonObject> getEntityWrapper(String json) {
        EntityWrapper<JsonObject> wrapper = (EntityWrapper<JsonObject>) JsonUtils.fromJson(json, new TypeToken<EntityWrapper<JsonObject>>() {
        }.getType());
        return wrapper;
    }

    /**
     * Returns null for null input. Otherwise it builds a Listing and applies the stored ids as a
     * filter only when CommonUtils.isEmpty reports the list non-empty; the ids are set before the
     * decode and match calls that follow.
     */
    Listing decodeListing(JSONObject jsonObject) {
        Listing l = null;
        if (jsonObject == null)
            return l;
        l = new Listing();

        if (!CommonUtils.isEmpty(ids)) {
            l.setFilterHouseIds(ids);
        }
        l.decodeBaseInfo(jsonObject);
        l.decodeDetailInfo(jsonObject);
        l.matchHouseSubListingByIds();
        l.generateAreaTypeArray();
        l.generateDescriptionEntryList();

        return l;
    }

    /**
     * onNext forwards every wrapper, cached or fresh. onError passes the failure to the view and
     * ends the chain, so a network failure that follows a cached emission still reaches onError.
     */
    private class ListingSubscribe extends Subscriber<EntityWrapper<Listing>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            view.onError(e);
        }

        @Override
        public void onNext(EntityWrapper<Listing> listingEntityWrapper) {
            view.onListingRetrieved(listingEntityWrapper);
        }
    }
}
