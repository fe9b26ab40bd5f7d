/*
 * Shows home-page data fast by first emitting a copy saved in a per-city file, then asking the
 * server for fresh content on an IO thread. The request carries the cached hash. When the server's
 * hash matches, nothing more is emitted. Otherwise the new body is saved to the file and emitted.
 * Results reach the listener on the main thread, so one retrieve can produce up to two callbacks:
 * cached, then fresh. Each emission is dropped unless the instance's city is still the selected
 * city. When nothing usable is available, the listener receives null.
 */
package com.zalvelio.simpleRent.discover;

import okhttp3.Response;

import android.content.Context;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.util.file.FileUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.http.msg.HomePageReq;
import com.zalvelio.simpleRent.http.msg.HomePageResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 本类负责保存首页的内容到文件中，方便下次启动时候能够快速显示数据。
 *
 * 首先，去加载缓存，这样能够及时的显示一部分的首页数据，然后去网络加载数据，
 *
 */
public class HomePageFileCache {
    private static final String TAG = HomePageFileCache.class.getSimpleName();
    private HomePageFileCache.OnHomePageRetrievedListener listener;
    /**
     * Stays -1 when the no-arg constructor is used; the Builder leaves it at 0 unless setCityId is
     * called.
     */
    private int cityId = -1;
    private Context context;

    public HomePageFileCache() {
    }

    public HomePageFileCache(Builder builder) {
        this.context = builder.context;
        this.cityId = builder.cityId;
    }

    public void setOnHomePageRetrievedListener(HomePageFileCache.OnHomePageRetrievedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts an independent load. The listener is read when each result is delivered, so
     * it can be set after this call as long as that happens before delivery.
     */
    public void retrieve() {
        Observable observable = Observable.create(new Observable.OnSubscribe<HomePageResp>() {
            @Override
            public void call(Subscriber<? super HomePageResp> subscriber) {
                // Keyed by city, so cities never share a file; cityId 12 gives
                // "HomePageFileCache_12".
                String filename = HomePageFileCache.this.getFileName(HomePageFileCache.this.cityId);
                String jsonString = FileUtil.readStringFromFile(HomePageFileCache.this.context, filename);
                boolean hadCache = false;
                String hash = null;
                try {
                    HomePageResp resp;
                    // A non-empty file is parsed and emitted before any network call. Its hash is
                    // kept for the request and for the unchanged check.
                    if (Valid.isStringOk(jsonString)) {
                        resp = new HomePageResp();
                        ResponseParser.parseBaseContent(jsonString, resp);
                        HomePageFileCache.this.isOnNext(subscriber, resp);
                        hadCache = true;
                        hash = resp.getHash();
                    }

                    HomePageReq req = new HomePageReq();
                    // Without a cache, the request carries no hash.
                    if (Valid.isStringOk(hash)) {
                        req.setHash(hash);
                    }

                    Response response = OkhttpUtil.execute(OkhttpUtil.getFormEncodingRequest(req));
                    // Null is emitted only when the request failed and no cached data went out.
                    // Every other outcome, including a failed request after a cache hit, reads and
                    // parses the body.
                    if (!response.isSuccessful() && !hadCache) {
                        HomePageFileCache.this.isOnNext(subscriber, (HomePageResp) null);
                    } else {
                        String content = response.body().string();
                        LogUtil.i(HomePageFileCache.TAG, "response content: " + content);
                        resp = new HomePageResp();
                        ResponseParser.parseBaseContent(content, resp);
                        // 缓存的hash与服务器一致时，内容没有变化，不再保存和通知
                        if (Valid.isStringOk(hash) && (!Valid.isStringOk(resp.getHash()) || resp.getHash().equals(hash))) {
                            return;
                        }

                        // A failed save is only logged; the fresh response is still emitted below.
                        if (!FileUtil.saveString2File(HomePageFileCache.this.context, filename, content)) {
                            LogUtil.e(HomePageFileCache.TAG, "save json string error filename: %s", new Object[]{filename});
                        }

                        HomePageFileCache.this.isOnNext(subscriber, resp);
                    }
                } catch (Exception e) {
                    // Emits null only when no cached data was delivered, so the listener still hears back.
                    if (!hadCache) {
                        HomePageFileCache.this.isOnNext(subscriber, (HomePageResp) null);
                    }
                    e.printStackTrace();
                }

            }
        });
        // Reading the file and the blocking request run on an IO thread; onNext is delivered on
        // the Android main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HomePageResp>() {
            public void onCompleted() {
                LogUtil.i(HomePageFileCache.TAG, "onCompleted");
            }

            // Any error that reaches the subscriber is turned into a null result for the listener.
            public void onError(Throwable e) {
                if (HomePageFileCache.this.listener != null) {
                    HomePageFileCache.this.listener.onHomePageRetrieved((HomePageResp) null);
                }

            }

            public void onNext(HomePageResp homePageResp) {
                if (HomePageFileCache.this.listener != null) {
                    HomePageFileCache.this.listener.onHomePageRetrieved(homePageResp);
                }

            }
        });
    }

    /**
     * Emissions are dropped if the selected city changed while the load was running, so a stale
     * city's data never reaches the listener.
     */
    private void isOnNext(Subscriber<? super HomePageResp> subscriber, HomePageResp resp) {
        if (this.cityId == CityManager.shareInstance().getSelecteCityId()) {
            subscriber.onNext(resp);
        }

    }

    private String getFileName(int cityId) {
        return (new StringBuilder(TAG)).append("_").append(cityId).toString();
    }

    public static final class Builder {
        private int cityId;
        private Context context;

        public Builder() {
        }

        /**
         * Despite its name, this sets the Context used for reading and writing the cache file.
         */
        public final HomePageFileCache.Builder width(Context context) {
            this.context = context;
            return this;
        }

        public final HomePageFileCache.Builder setCityId(int cityId) {
            this.cityId = cityId;
            return this;
        }

        public final HomePageFileCache build() {
            return new HomePageFileCache(this);
        }
    }

    /**
     * resp may be null, meaning no cached or fresh data could be delivered.
     */
    public interface OnHomePageRetrievedListener {
        void onHomePageRetrieved(HomePageResp resp);
    }
}
