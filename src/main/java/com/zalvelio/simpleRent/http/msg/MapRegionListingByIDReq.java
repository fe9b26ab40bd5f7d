/*
 * Map listing request for the listing/listMap path that carries only the filter values inherited
 * from FilterReq.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class MapRegionListingByIDReq extends FilterReq {

    public MapRegionListingByIDReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/listMap";
    }

    @Override
    public void enCode() {

    }
}
