/*
 * Request aimed at the house/addAction path on the YZ web base URL, carrying the house id set
 * through setHouseId.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class HouseActionReq extends BaseReq {
    public String houseId;

    public HouseActionReq() {
        super();
        url = URLManager.sharedInstance().getYZGoWebBaseURL() + "house/addAction";
    }

    public void setHouseId(String id) {
        this.houseId = id;
    }
}
