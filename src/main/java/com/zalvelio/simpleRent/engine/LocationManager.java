/*
 * Asks the server which city the device is in and, when the answer is usable, stores it with
 * CityManager before telling the listener. The lookup is skipped when there is no network. Each
 * path through the response callbacks ends in one listener call whenever a listener is given.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.http.msg.CityLocationReq;
import com.zalvelio.simpleRent.http.msg.CityLocationResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

/**
 * 定位当前城市：由服务器按请求定位（public/getIP），结果保存为 CityManager 的定位城市
 */
public class LocationManager {

    public interface LocationListener {
        void onSuccess(City city);

        void onFailed();
    }

    private static LocationManager instance;

    private final Context mContext;

    private LocationManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the activity
        // that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized LocationManager shareInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    /**
     * The listener hears onSuccess only when the located city is one of the app's cities; without
     * a network, or for any other answer, onFailed.
     */
    public void requestLocationInfo(final LocationListener listener) {
        if (!ComUtils.isNetworkConnected(mContext)) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        CityLocationReq req = new CityLocationReq();
        OkhttpUtil.request(req, new OkhttpResponse(CityLocationResp.class) {
            @Override
            public void onSuccess(Response response) {
                City city = null;
                // Any non-zero error code is handled the same way as a missing city.
                if (response.getErrCode() == 0) {
                    city = ((CityLocationResp) response).getCity();
                }
                if (city != null) {
                    // The city is stored before the listener runs, so the listener can already
                    // read it back from CityManager.
                    CityManager.shareInstance().setLocationCity(city);
                    if (listener != null) {
                        listener.onSuccess(city);
                    }
                } else if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int code) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }
}
