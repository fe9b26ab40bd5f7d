/*
 * Request for the welcome advertisement, sent to the business/config path getWelcomeAd under the
 * base URL that URLManager supplies.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 启动广告
 */
public class AdvertisementReq extends BaseReq {

    public AdvertisementReq(){
        url = URLManager.sharedInstance().getBaseURL()+"config/getWelcomeAd";
    }
}
