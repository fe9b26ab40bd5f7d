package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 检查楼盘是否有更新或已下架；回复的 data 为楼盘详情，空则已下架
 */
public class ListingUpdateReq extends BaseReq {
    public String id;

    public ListingUpdateReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/getListing";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
