package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 浏览事件：楼盘 id 和设备 id (sent as uuid).
 */
public class EventReq extends BaseReq {
    public int id;

    public EventReq() {
        url = URLManager.sharedInstance().getBaseURL() + "event/add";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
