/*
 * Loads one house's detail data, a cached copy first and then, when online, a fresh copy from the
 * house update API. subscribe(long, long) builds params from the listing id and the house id, so
 * each pair has its own cache key, and runs the chain on the io scheduler with results on the main
 * thread. getCacheListing and getHouseObservable both turn a JSON wrapper into an
 * EntityWrapper<HouseDetail> through decodeListing, which combines the listing, similar houses and
 * plan info. Network results that decode are written to DbCache under the same query hash the
 * cache read uses.
 */
package com.zalvelio.simpleRent.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.calrerel.common.utils.JsonUtils;
import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.model.db.HttpCache;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.model.http.RequestParams;
import com.zalvelio.simpleRent.AppManager;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.contact.HouseDetailContract;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.model.http.entity.HouseDetail;
import com.zalvelio.simpleRent.model.http.request.HouseUpdateParams;
import com.zalvelio.simpleRent.util.JSONUtil;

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

public class HouseDetailPresenter implements HouseDetailContract.Presenter{
    /**
     * Holds the chain started by subscribe(long, long) so unSubscribe can cancel it.
     */
    CompositeSubscription subscriptions;
    HouseDetailContract.View view;

    public HouseDetailPresenter(HouseDetailContract.View v) {
        view = v;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Does nothing; loading needs the ids passed to subscribe(long, long).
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
     * The view may get onHouseDetailRetrieved twice, first with the cached wrapper and then with
     * the network one.
     */
    public void subscribe(long id, long hid) {

        HouseUpdateParams params = new HouseUpdateParams();
        params.setListingId(id);
        params.setHouseId(hid);

        Subscription s = getObservable(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new HouseSubscribe());
        subscriptions.add(s);
    }

    // Emits the cached entry first, followed by the network result when online.
    Observable<EntityWrapper<HouseDetail>> getObservable(RequestParams params) {
        Observable<EntityWrapper<HouseDetail>> cacheObservable = getCacheListing(params);
        Observable<EntityWrapper<HouseDetail>> observable = cacheObservable;

        if (!AppManager.isNetworkConnected()) {
            // Called synchronously while the chain is built, before the cached result is emitted.
            view.onNetError("网络连接断开，请稍候重试");
        } else {
            Observable<EntityWrapper<HouseDetail>> httpObservable = getHouseObservable(params);
            // Here the null filter is part of the online branch only; the offline branch returns
            // the cache observable without it.
            observable = observable.concatWith(httpObservable).filter(new Func1<EntityWrapper<HouseDetail>, Boolean>() {
                @Override
                public Boolean call(EntityWrapper<HouseDetail> listingEntityWrapper) {
                    return listingEntityWrapper != null ? true : false;
                }
            });
        }

        return observable;
    }

    /**
     * Maps the response to a HouseDetail wrapper. A null response yields null, and a response
     * without data yields a wrapper carrying only the error code and message.
     */
    Observable<EntityWrapper<HouseDetail>> getHouseObservable(final RequestParams params) {
        return ApiClient.getListingHttpService().getHouseUpdate(params.getQueryMap())
                .map(new Func1<EntityWrapper<JsonObject>, EntityWrapper<HouseDetail>>() {
            @Override
            public EntityWrapper<HouseDetail> call(EntityWrapper<JsonObject> requestResultJsonEntityWrapper) {
                EntityWrapper<HouseDetail> listingEntityWrapper = null;
                if (requestResultJsonEntityWrapper != null) {
                    try {
                        listingEntityWrapper = new EntityWrapper<>();
                        listingEntityWrapper.setErr_code(requestResultJsonEntityWrapper.getErr_code());
                        listingEntityWrapper.setErr_msg(requestResultJsonEntityWrapper.getErr_msg());
                        JSONObject obj = requestResultJsonEntityWrapper.getData() != null ? new JSONObject(requestResultJsonEntityWrapper.getData().toString()) : null;
                        HouseDetail l = decodeListing(obj);
                        if (l != null) {
                            // Only a decoded response is cached, and the full raw response string
                            // is stored, matching what getCacheListing parses back.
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
     * Observable.just puts the database read inside map, so it runs on the io thread at
     * subscription, not when the chain is built.
     */
    Observable<EntityWrapper<HouseDetail>> getCacheListing(final RequestParams params) {
        return Observable.just(params).map(new Func1<RequestParams, EntityWrapper<HouseDetail>>() {

            @Override
            public EntityWrapper<HouseDetail> call(RequestParams requestParams) {
                EntityWrapper<HouseDetail> listingEntityWrapper = null;
                try {
                    HttpCache httpCache = DbCache.getHttpCache(params.getQueryHash());
                    if (httpCache != null) {
                        String json = httpCache.getContent();
                        if (!TextUtils.isEmpty(json)) {
                            EntityWrapper<JsonObject> jsonEntityWrapper = getEntityWrapper(json);
                            if (jsonEntityWrapper != null) {
                                listingEntityWrapper = new EntityWrapper<HouseDetail>();
                                // Flags the wrapper as cached so the view can tell it from the
                                // network copy.
                                listingEntityWrapper.setCache(true);
                                listingEntityWrapper.setErr_code(jsonEntityWrapper.getErr_code());
                                listingEntityWrapper.setErr_msg(jsonEntityWrapper.getErr_msg());

                                JSONObject jsonObject = new JSONObject(jsonEntityWrapper.getData().toString());
                                HouseDetail l = decodeListing(jsonObject);
                                listingEntityWrapper.setData(l);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException is printed and yields null.
                    e.printStackTrace();
                }

                return listingEntityWrapper;
            }
        });
    }

    /**
     * The TypeToken subclass keeps the generic EntityWrapper<JsonObject> type for Gson.
     */
    EntityWrapper<JsonObject> getEntityWrapper(String json) {
        EntityWrapper<JsonObject> wrapper = (EntityWrapper<JsonObject>) JsonUtils.fromJson(json, new TypeToken<EntityWrapper<JsonObject>>() {
        }.getType());
        return wrapper;
    }

    /**
     * Returns null for null input. Otherwise the Listing is decoded from the nested "listing"
     * object, the "similarHouse" array becomes a list of House through JSONUtil, and "planInfo" is
     * kept as a raw JSONObject. Unlike the building presenter, no house-id filter is applied.
     */
    HouseDetail decodeListing(JSONObject jsonObject) {
        HouseDetail detail = null;
        if (jsonObject == null)
            return detail;
        JSONObject listingObj = jsonObject.optJSONObject("listing");
        Listing l = new Listing();

        l.decodeBaseInfo(listingObj);
        l.decodeDetailInfo(listingObj);

        List<House> similarHouses = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("similarHouse"), House.class);
        detail = new HouseDetail();
        detail.setListing(l);
        detail.setSimilarHouse(similarHouses);
        detail.setPlanInfo(jsonObject.optJSONObject("planInfo"));

        return detail;
    }

    /**
     * Forwards each wrapper to the view; an error goes to view.onError and ends the chain.
     */
    private class HouseSubscribe extends Subscriber<EntityWrapper<HouseDetail>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            view.onError(e);
        }

        @Override
        public void onNext(EntityWrapper<HouseDetail> listingEntityWrapper) {
            view.onHouseDetailRetrieved(listingEntityWrapper);
        }
    }
}
