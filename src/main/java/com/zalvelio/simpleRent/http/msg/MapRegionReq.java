/*
 * Map count request for the listing/listMapCount path; its filter values come from the given map
 * through setInfo.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

import java.util.Map;

public class MapRegionReq extends FilterReq {

    public MapRegionReq(Map<String, String> item) {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/listMapCount";
        setInfo(item);
    }

    @Override
    public void enCode() {

    }
}
