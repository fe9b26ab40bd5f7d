/*
 * App-wide manager, reached through getInstance, that supplies the common HTTP parameters and
 * caches one instance per BaseConfig subclass. getCommonHttpParams loads the saved CommonParams or
 * builds a fresh set, and refreshes uuid, app version and protocol version. It then saves them and
 * returns them as a map. getCommonParams only loads. getConfigByClass creates each config
 * reflectively on first request, calls its init and returns the cached instance afterwards.
 */
package com.zalvelio.simpleRent.configure;

import android.text.TextUtils;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.AppMgrBase;
import com.zalvelio.simpleRent.bean.CommonParams;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager extends AppMgrBase {
    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * Keyed by simple class name, so two config classes with the same simple name in different
     * packages would share one slot.
     */
    private HashMap<String, BaseConfig> mapConfig = new HashMap<String, BaseConfig>();

    private CommonParams commonParams;

    public static ConfigManager getInstance() {
        return getAppCore().getAppMgr(ConfigManager.class);
    }

    public void init() {
    }

    /**
     * Every call writes the params back through CommonParams.save, even when nothing changed.
     */
    public Map<String, String> getCommonHttpParams() {
        if (commonParams == null)
            commonParams = CommonParams.load(getAppCore());

        if (commonParams == null) {
            commonParams = new CommonParams();
            commonParams.appType = "android";
            commonParams.euid = CoreConfigure.getInstance().getEuid();
            commonParams.uuid = CoreConfigure.getInstance().getUuid();


        }

        // A loaded set may lack a uuid, so it is filled from CoreConfigure before saving.
        if (TextUtils.isEmpty(commonParams.uuid))
            commonParams.uuid = CoreConfigure.getInstance().getUuid();

        // Both version fields are overwritten on every call, so the saved values always match the
        // current ones.
        commonParams.appVersion = CoreConfigure.getInstance().getVersion();
        commonParams.protocolVersion = ComUtils.getProtocolVersion(getAppCore());

        CommonParams.save(getAppCore(), commonParams);
        return commonParams.getHttpParams();
    }

    /**
     * Unlike getCommonHttpParams it never builds defaults, so it can return null when nothing has
     * been saved yet.
     */
    public CommonParams getCommonParams() {
        if (commonParams == null) {
            commonParams = CommonParams.load(getAppCore());
        }
        return commonParams;
    }

    public long getCurrentCity() {
        return CoreConfigure.getInstance().getCity();
    }

    public BaseConfig getConfigByClass(Class<? extends BaseConfig> clazz) {

        // Synchronized on the manager, so two threads asking for the same class cannot both create
        // and init it. A null class, or any exception from creation or init, returns null. On an
        // exception the trace is printed and nothing is cached, so the next call tries again.
        // Example: the first call with ExtraConfig.class creates and inits one ExtraConfig, and
        // later calls return that same object.
        synchronized (this) {
            BaseConfig baseconfig = null;
            try {
                if (clazz != null) {
                    if (this.mapConfig == null)
                        this.mapConfig = new HashMap<String, BaseConfig>();

                    baseconfig = this.mapConfig.get(clazz.getSimpleName());

                    if (baseconfig != null)
                        return baseconfig;

                    // Create, initialise and cache the config on first request
                    Object obj = Class.forName(clazz.getName()).newInstance();
                    if (obj instanceof BaseConfig) {
                        baseconfig = (BaseConfig) obj;
                        baseconfig.init();
                        this.mapConfig.put(clazz.getSimpleName(), baseconfig);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseconfig;
        }
    }

    /**
     * Only delegates to the base; the cached configs and params are kept.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
