/*
 * Lazily builds one shared Retrofit instance (Gson converter, RxJava adapter, shared OkHttp
 * client, base URL from DomainManager) and caches the ListingHttpService created from it.
 * resetRetrofit drops both caches so the next access rebuilds them with whatever base URL is
 * current then.
 */
package com.zalvelio.simpleRent.model.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.http.msg.DomainManager;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

	private static final String TAG = "ApiClient";
	private static final AtomicReference<Retrofit> RETROFIT_ATOMIC_REFERENCE = new AtomicReference<>(null);
	private static ListingHttpService httpService;

	/**
	 * Lock-free lazy init: threads racing here may each build a Retrofit, but only the first
	 * compareAndSet wins; a loser loops, reads the winner's instance and returns that, so all
	 * callers share one.
	 */
	public static Retrofit getRetrofit() {
		Retrofit retrofit;
		while (true) {
			retrofit = RETROFIT_ATOMIC_REFERENCE.get();
			if (retrofit != null) return retrofit;

			// 自行构建 Retrofit 对象
			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

			String baseUrl = getBaseUrl();

			// baseUrl 全局设置
			retrofitBuilder.baseUrl(baseUrl);

			// 设置 Gson 转换器
			Gson gson = new Gson();
			retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

			// 设置 RxJava 调用适配器
			retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

			retrofitBuilder.client(OkhttpUtil.getOkHttpClient());

			// 构建 Retrofit 实例
			retrofit = retrofitBuilder.build();
			// Succeeds only if the slot is still empty; otherwise this freshly built instance is
			// discarded.
			if (RETROFIT_ATOMIC_REFERENCE.compareAndSet(null, retrofit)) break;
		}

		return retrofit;
	}

	/**
	 * The base URL is fixed once Retrofit is built, so this reset is what lets a changed domain
	 * take effect; the service is cleared too because it was created from the old instance.
	 */
	public static void resetRetrofit() {
		RETROFIT_ATOMIC_REFERENCE.getAndSet(null);
		httpService = null;
	}

	/**
	 * Double-checked creation, with the atomic reference used as the lock monitor.
	 */
	public static ListingHttpService getListingHttpService() {
		if (httpService == null) {
			synchronized (RETROFIT_ATOMIC_REFERENCE) {
				if (httpService == null) {
					Retrofit retrofit = getRetrofit();

					httpService = retrofit.create(ListingHttpService.class);
				}
			}
		}

		return httpService;
	}

	static String getBaseUrl() {
		String url = DomainManager.sharedInstance().getGoBaseURL();
		if (TextUtils.isEmpty(url)) {
			LogUtil.e(TAG, "getBaseUrl Host url is null!");
			url = null;
		} else if (!url.endsWith("/")) {
			url += "/";
		}

		return url;
	}
}
