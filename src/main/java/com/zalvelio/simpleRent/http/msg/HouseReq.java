/*
 * Requests one house's details from the Go web base URL plus "house/getHouse", identified by
 * houseId alongside the common fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 房源详情
 */
public class HouseReq extends BaseReq {
    public String houseId;

    public HouseReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "house/getHouse";
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
