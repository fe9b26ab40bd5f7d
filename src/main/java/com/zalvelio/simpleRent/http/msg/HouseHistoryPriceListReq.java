/*
 * Requests one page of a house's price history from the Go web base URL plus "house/priceHistory",
 * paged by p and limit.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 房源历史价格列表
 */
public class HouseHistoryPriceListReq extends BaseReq {
    public int p;
    /**
     * Page size, 20 by default; being a field initializer it is applied after Request's
     * constructor has run, so init() cannot change it.
     */
    public int limit = 20;
    public String houseId;

    public HouseHistoryPriceListReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "house/priceHistory";
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
