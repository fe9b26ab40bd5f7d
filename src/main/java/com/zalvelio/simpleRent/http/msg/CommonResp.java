/*
 * Response whose deCode does nothing and does not call the parent's decoding, so no body data is
 * turned into fields.
 */
package com.zalvelio.simpleRent.http.msg;

public class CommonResp extends Response {

    @Override
    public void deCode() {
    }
}
