/*
 * Response to the SMS request; deCode reads nothing, so results come only from the base fields.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONObject;

public class SendVerifySmsResp extends Response {

    @Override
    public void deCode() {
        JSONObject obj = getData();
        if (obj == null || obj.equals("")) {
            return;
        }
    }
}
