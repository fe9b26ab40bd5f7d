package com.zalvelio.simpleRent.model.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.http.msg.DomainManager;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.Retrofit$1;
import retrofit2.Utils;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

	private static final String TAG = "ApiClient";
	/**
	 * Holds the shared Retrofit instance. It is null until first use and again after
	 * resetRetrofit.
	 */
	private static final AtomicReference<Retrofit> RETROFIT_ATOMIC_REFERENCE = new AtomicReference<>(null);
	private static ListingHttpService httpService;

	public static Retrofit getRetrofit() {
		Retrofit retrofit;
		// Threads racing on the first call may each build an instance. compareAndSet keeps only
		// the first one stored, and the others loop and return that one.
		while (true) {
			retrofit = RETROFIT_ATOMIC_REFERENCE.get();
			if (retrofit != null) return retrofit;

			// 自行构建 Retrofit 对象
			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

			// getBaseUrl returns null when no host is configured, so the check below then throws a
			// NullPointerException with "baseUrl == null".
			String baseUrl = getBaseUrl();

			// baseUrl 全局设置
			Utils.checkNotNull(baseUrl, "baseUrl == null");
			HttpUrl httpUrl = HttpUrl.parse(baseUrl);
			if (httpUrl == null) {
				throw new IllegalArgumentException("Illegal URL: " + baseUrl);
			}
			Utils.checkNotNull(httpUrl, "baseUrl == null");
			List<String> pathSegments = httpUrl.pathSegments;
			if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
				throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
			}
			retrofitBuilder.baseUrl = httpUrl;

			// 设置 Gson 转换器
			Gson gson = new Gson();
			GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
			retrofitBuilder.converterFactories.add(Utils.checkNotNull(gsonConverterFactory, "factory == null"));

			// 设置 RxJava 调用适配器
			RxJavaCallAdapterFactory rxJavaCallAdapterFactory = new RxJavaCallAdapterFactory();
			retrofitBuilder.adapterFactories.add(Utils.checkNotNull(rxJavaCallAdapterFactory, "factory == null"));

			OkHttpClient okHttpClient = OkhttpUtil.getOkHttpClient();
			Object client = Utils.checkNotNull(okHttpClient, "client == null");
			Utils.checkNotNull(client, "factory == null");
			retrofitBuilder.callFactory = (Call.Factory) client;

			// 构建 Retrofit 实例
			if (retrofitBuilder.baseUrl == null) {
				throw new IllegalStateException("Base URL required.");
			}
			// callFactory is always set above, so the fallback client is not reached from here.
			Call.Factory callFactory = retrofitBuilder.callFactory;
			if (callFactory == null) {
				callFactory = new OkHttpClient();
			}
			Executor callbackExecutor = retrofitBuilder.callbackExecutor;
			if (callbackExecutor == null) {
				callbackExecutor = retrofitBuilder.platform.defaultCallbackExecutor();
			}
			List adapterFactories = new ArrayList<>(retrofitBuilder.adapterFactories);
			adapterFactories.add(retrofitBuilder.platform.defaultCallAdapterFactory(callbackExecutor));
			ArrayList converterFactories = new ArrayList<>(retrofitBuilder.converterFactories);
			retrofit = new Retrofit(callFactory, retrofitBuilder.baseUrl, converterFactories, adapterFactories,
					callbackExecutor, retrofitBuilder.validateEagerly);
			if (RETROFIT_ATOMIC_REFERENCE.compareAndSet(null, retrofit)) break;
		}

		return retrofit;
	}

	/**
	 * Clears the cached service as well. Otherwise the old proxy would stay bound to the previous
	 * Retrofit and base URL.
	 */
	public static void resetRetrofit() {
		RETROFIT_ATOMIC_REFERENCE.getAndSet(null);
		httpService = null;
	}

	public static ListingHttpService getListingHttpService() {
		if (httpService == null) {
			// The lock is the reference object itself, so only one thread creates the proxy.
			synchronized (RETROFIT_ATOMIC_REFERENCE) {
				if (httpService == null) {
					Retrofit retrofit = getRetrofit();

					Utils.validateServiceInterface(ListingHttpService.class);
					// 预先校验接口中的全部方法
					if (retrofit.validateEagerly) {
						Platform platform = Platform.get();
						Method[] declaredMethods = ListingHttpService.class.getDeclaredMethods();
						int length = declaredMethods.length;
						int index = 0;
						do {
							if (index >= length) {
								break;
							}

							Method method = declaredMethods[index];
							if (!platform.isDefaultMethod(method)) {
								retrofit.loadServiceMethod(method);
							}

							++index;
						} while (index != length);
					}

					// Each interface call on the proxy is dispatched through this retrofit
					// instance.
					httpService = (ListingHttpService) Proxy.newProxyInstance(ListingHttpService.class.getClassLoader(), new Class[]{ListingHttpService.class}, new Retrofit$1(retrofit, ListingHttpService.class));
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
