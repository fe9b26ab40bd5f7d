/*
 * Response for a viewing booking; deCode reads nothing from the body and does not call the
 * parent's decoding.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 预约看房返回数据
 */
public class BookResp extends Response {

    public BookResp() {
    }

    @Override
    public void deCode() {

    }

}
