/*
 * Sends a CityLocationReq through OkhttpUtil. latLng is not put into the request; it is only
 * handed back to the handler. On error code 0 with a city, the city is stored as CityManager's
 * location city before OnLocationReceived runs. A non-zero code, a missing city or a transport
 * failure all end in OnLocationFailedReceived. handler may be null, in which case only the city is
 * stored.
 */
package com.zalvelio.location;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.http.msg.CityLocationReq;
import com.zalvelio.simpleRent.http.msg.CityLocationResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

/**
 * Looks up the city the user is in (the server locates the request) and keeps it as
 * CityManager's location city. The handler hears of success only when a city came back.
 */
public class LocaManager {

    public static void request(final LatLng latLng, final LocationListenerHandler handler) {
        CityLocationReq req = new CityLocationReq();
        OkhttpUtil.request(req, new OkhttpResponse(CityLocationResp.class) {
            @Override
            public void onSuccess(Response response) {
                City city = null;
                // The cast holds because the OkhttpResponse was built with CityLocationResp.class.
                if (response.getErrCode() == 0) {
                    city = ((CityLocationResp) response).getCity();
                }
                if (city != null) {
                    CityManager.shareInstance().setLocationCity(city);
                    if (handler != null)
                        handler.OnLocationReceived(latLng);
                } else if (handler != null) {
                    handler.OnLocationFailedReceived(latLng);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errCode) {
                if (handler != null)
                    handler.OnLocationFailedReceived(latLng);
            }
        });
    }
}
