/*
 * Request subclass whose enCode adds nothing and which sets no URL here.
 */
package com.zalvelio.simpleRent.http.msg;

public class PanoReq extends BaseReq {
    @Override
    public void enCode() {

    }
}
