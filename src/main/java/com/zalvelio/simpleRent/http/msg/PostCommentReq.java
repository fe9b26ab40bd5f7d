/*
 * Posts a score and a text comment on an order to the Go web base URL plus "comment/add", with the
 * order id and a type tag among the request fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 评价订单顾问；type=1 为订单评价
 */
public class PostCommentReq extends BaseReq {
    public long orderId;
    public int score;
    public String content;
    /**
     * Defaults to 1, the order-comment type; the initializer runs after Request's constructor, so
     * init() cannot change this default.
     */
    public int type = 1;

    public PostCommentReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "comment/add";
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
