/*
 * Request for locating the current city, sent to a fixed absolute address rather than one built by
 * URLManager.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 定位所在城市
 */
public class CityLocationReq extends BaseReq {
    public CityLocationReq() {
        url = "https://go.rental.example/web/public/getIP?isMobile=1";
    }
}
