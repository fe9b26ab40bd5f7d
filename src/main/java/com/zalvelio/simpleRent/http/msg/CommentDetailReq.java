/*
 * Request for one comment, fetched from comment/getComment under the Go web base URL. It is keyed
 * by an order id and an integer type, set through the setters or the public fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class CommentDetailReq extends BaseReq {
    public long orderId;
    public int type;

    public CommentDetailReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "comment/getComment";
    }

    public long getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
