/*
 * Base for paged list requests: it adds a page size, 10 by default, and a start position, 1 by
 * default, to the common request fields.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 列表请求转输
 */
public class BaseListReq extends BaseReq {
    public int limit = 10;//返回的数据限制
    public int p = 1;//开始位置

    public BaseListReq() {

    }

    /**
     * Encoding is empty; limit and p are public fields that get no extra packing here.
     */
    @Override
    public void enCode() {
    }

    public int getLimit() {
        return limit;
    }

    public int getP() {
        return p;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setP(int p) {
        this.p = p;
    }
}
