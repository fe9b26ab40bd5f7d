/*
 * Manages shared request parameters and lazily created configuration objects, reached through the
 * app core's manager registry. getConfigByClass caches one BaseConfig per simple class name,
 * creating and initializing it under the instance lock on first use. getCommonHttpParams loads or
 * builds CommonParams, refreshes its version fields, saves it, sets the token from the stored
 * login and returns the header map; AppManager.getHttpCommonHeader delegates here.
 */
package com.zalvelio.simpleRent.engine;

import android.text.TextUtils;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.AppMgrBase;
import com.zalvelio.simpleRent.bean.CommonParams;
import com.zalvelio.simpleRent.configure.BaseConfig;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置管理类 用于管理公共请求参数和各项配置
 *
 */
public class ConfigManager extends AppMgrBase {
    public final static String TAG = "ConfigManager";

    public static ConfigManager getInstance() {
        return getAppCore().getAppMgr(ConfigManager.class);
    }

    public HashMap<String, BaseConfig> mapConfig = new HashMap<String, BaseConfig>();

    public CommonParams commonParams;

    public void init() {

    }

    /**
     * Entries are keyed by simple name, so same-named classes in different packages share one
     * entry. Reflective creation needs an accessible no-argument constructor; any failure is
     * printed and null returned.
     */
    public BaseConfig getConfigByClass(Class<? extends BaseConfig> clazz) {
        BaseConfig config = null;

        synchronized (this) {
            if (null != clazz) {
                try {
                    if (null == mapConfig) {
                        mapConfig = new HashMap<String, BaseConfig>();
                    }

                    config = mapConfig.get(clazz.getSimpleName());
                    if (null == config) {
                        Class<?> defineClass = Class.forName(clazz.getName());

                        Object object = defineClass.newInstance();
                        if (object instanceof BaseConfig) {
                            config = (BaseConfig) object;
                            config.init();
                            mapConfig.put(clazz.getSimpleName(), config);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return config;
    }

    public Map<String, String> getCommonHttpParams() {
        // The first null check loads stored params once; the second builds defaults when nothing
        // was stored.
        if(commonParams == null) {
            commonParams = CommonParams.load(getAppCore());
        }
        if(commonParams == null) {
            commonParams = new CommonParams();
            commonParams.appType = "android";
            commonParams.euid = CoreConfigure.getInstance().getEuid();
            commonParams.uuid = CoreConfigure.getInstance().getUuid();
        }
        // Fills in a uuid for stored params that lack one.
        if(TextUtils.isEmpty(commonParams.uuid)) {
            commonParams.uuid = CoreConfigure.getInstance().getUuid();
        }
        // The version fields are refreshed and saved on every call, so the stored copy follows the
        // installed app.
        commonParams.appVersion = CoreConfigure.getInstance().getVersion();
        commonParams.protocolVersion = ComUtils.getProtocolVersion(getAppCore());
        CommonParams.save(getAppCore(), commonParams);

        // Setting the token on each call makes a login or logout appear in the next header map.
        loadLoginData();

        return commonParams.getHttpParams();
    }

    public long getCurrentCity() {
        long city = CoreConfigure.getInstance().getCity();
        return city;
    }

    public void loadLoginData() {
        LoginData loginData = LoginDataService.getLoginData();
        // Logged in means a record exists with a non-empty token; otherwise the token is cleared.
        boolean isLogin = loginData != null && loginData.getToken().length() > 0;
        if(isLogin && commonParams != null) {
            commonParams.token = loginData.getToken();
        } else {
            commonParams.token = null;
        }
    }

    /**
     * Unlike getCommonHttpParams, this refreshes nothing and may return null when nothing is
     * stored.
     */
    public CommonParams getCommonParams() {
        if(commonParams == null) {
            commonParams = CommonParams.load(getAppCore());
        }
        return commonParams;
    }

    /**
     * 内存不足时调用
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
