/*
 * Source of request params and of the policy hooks RequestArbiter consults. emitParam forwards
 * params to the registered emitter, and drops them when none is registered. Subclasses supply the
 * Retrofit call; by default the cache is used, entries never count as expired, expired entries are
 * not sent and network results are cached.
 */
package com.calrerel.common.model.repository;

import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.model.http.RequestParams;

import retrofit2.Call;

public abstract class RequestParamAdapter {
    public OnParamEmitter emitter;

    public void emitParam(RequestParams params) {
        if (null != emitter) {
            emitter.onParamEmitter(params);
        }
    }

    public void setEmitter(OnParamEmitter emitter) {
        this.emitter = emitter;
    }

    //是否使用缓存
    public boolean useCache() {
        return true;
    }

    /**
     * Returning null makes the request action emit nothing for those params.
     */
    public abstract Call getCall(RequestParams requestParams);

    //缓存是否过期
    public boolean isCacheExpired(EntityWrapper t) {
        return false;
    }

    //缓存过期时是否仍发送缓存数据
    public boolean useCacheExpired() {
        return false;
    }

    //缓存网络数据
    public boolean cacheData() {
        return true;
    }

    /**
     * 接收请求参数的回调接口
     */
    public interface OnParamEmitter {
        void onParamEmitter(RequestParams params);
    }
}
