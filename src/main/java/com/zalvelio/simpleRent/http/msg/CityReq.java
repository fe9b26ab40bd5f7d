/*
 * Requests the city list, sent to the base URL plus "city/list" with no fields of its own.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 城市列表
 */
public class CityReq extends BaseReq {
    public CityReq() {
        url = URLManager.sharedInstance().getBaseURL() + "city/list";
    }
}
