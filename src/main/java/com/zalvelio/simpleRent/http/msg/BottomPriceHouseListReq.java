/*
 * A FilterListReq aimed at the bottom-price house list path; it keeps every inherited filter field
 * and only changes the URL.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class BottomPriceHouseListReq extends FilterListReq {

    @Override
    public void enCode() {

    }

    /**
     * The no-argument parent constructor is used, so filters have to be set afterwards through
     * setInfo or the setters.
     */
    public BottomPriceHouseListReq() {
        super();
        url = URLManager.sharedInstance().getGoWebBaseURL() + "house/bottomPriceList";
    }
}
