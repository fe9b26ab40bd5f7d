/*
 * Singleton to which the application forwards its lifecycle calls. onCreate works in a fixed
 * order: network library and activity tracking first, then image loading over the app's OkHttp
 * client, then the city list and filter config, then config managers, push and tokens.
 * onTrimMemory and onTerminate act only once app is set. getChannelId reads the channel lazily and
 * caches the answer.
 */
package com.zalvelio.simpleRent;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.calrerel.common.Common;
import com.calrerel.common.utils.ComUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.engine.AppManager;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.TokenManager;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.push.PushManager;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/**
 * Does the application's start-up work for RentApplication: it sets the app's managers going.
 * The SDKs that must wait for the privacy consent are started by MainActivityEx.initSDK instead.
 */
public class AppProxy {
    private static final String TAG = AppProxy.class.getSimpleName();

    /**
     * 渠道文件 META-INF/channel_xxx 的前缀
     */
    private static final String CHANNEL_PREFIX = "channel_";

    private static AppProxy instance;

    private AppContext app;
    private String channelId;

    public static synchronized AppProxy getInstance() {
        if (instance == null) {
            instance = new AppProxy();
        }
        return instance;
    }

    public void attachBaseContext(Context base, AppContext app) {
        this.app = app;
    }

    public void onCreate(AppContext app) {
        this.app = app;

        // 公共网络库：上下文和请求配置（域名、公共头、城市）
        Common.getInstance().init(app, AppManager.getInstance());
        // AppManager serves both as the request configuration for Common and as the lifecycle
        // observer, so it hears of every activity from here on.
        app.registerActivityLifecycleCallbacks(AppManager.getInstance());
        CoreConfigure.getInstance().setVersion(ComUtils.getAppVersion(app));

        // 图片（Universal Image Loader 与 Glide）经由应用的 OkHttp 客户端下载（与接口请求同一服务器设置）
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new BaseImageDownloader(app) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        Request request = new Request.Builder().url(imageUri).build();
                        // Runs on the image loader's worker thread. execute blocks until the
                        // response arrives, and the body stream is returned for the loader to
                        // consume.
                        return OkhttpUtil.getOkHttpClient().newCall(request).execute().body().byteStream();
                    }
                }).build());
        // Replaces Glide's default URL fetcher, so Glide requests also go through OkhttpUtil's
        // client.
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkhttpUtil.getOkHttpClient()));

        // 城市列表：首次启动从 raw 拷贝，再读入并按选中城市设置服务器地址
        CityManager cityManager = CityManager.shareInstance();
        // resetInfoData runs after the copy and before getSelecteCityId, so the selected city id
        // comes from the data just loaded.
        cityManager.copyCityFileToDiskIfNeeded();
        cityManager.resetInfoData();
        CoreConfigure.getInstance().setCity(cityManager.getSelecteCityId());

        // 筛选配置
        ConfigEngine configEngine = ConfigEngine.shareInstance();
        configEngine.copyFilterConfigFileToDiskIfNeeded();
        configEngine.resetInfoData();

        // Two different ConfigManager classes: the simpleRent.configure one is imported, and the
        // engine one is written out in full.
        ConfigManager.getInstance().init();
        com.zalvelio.simpleRent.engine.ConfigManager.getInstance().init();
        // 公共请求参数（BaseReq.init 读取），隐私同意后 initSDK 再补全 uuid
        com.zalvelio.simpleRent.engine.ConfigManager.getInstance().getCommonHttpParams();

        PushManager.getInstance().initPush();
        // Called only to create the TokenManager singleton during start-up; the returned instance
        // is not kept.
        TokenManager.sharedInstance();
    }

    /**
     * Forwards to AppContext.trimAppMgrs. Before app is set, the call is dropped.
     */
    public void onTrimMemory(int level) {
        if (app != null) {
            app.trimAppMgrs(level);
        }
    }

    public void onTerminate() {
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(AppManager.getInstance());
        }
    }

    /**
     * 渠道号，取自安装包 META-INF 下的渠道文件；没有渠道文件时为空串
     */
    public String getChannelId() {
        // null means not looked up yet, and an empty string means looked up with none found. The
        // package is therefore read once, unless the lookup itself returns null.
        if (channelId == null) {
            try {
                channelId = ComUtils.getChannelFromApk(app, CHANNEL_PREFIX);
            } catch (RuntimeException e) {
                // No readable install package (sourceDir missing): no channel.
                channelId = "";
            }
        }
        return channelId;
    }
}
