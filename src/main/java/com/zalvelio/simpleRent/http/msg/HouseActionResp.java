/*
 * Response for the house action call; its deCode reads nothing from the data.
 */
package com.zalvelio.simpleRent.http.msg;

public class HouseActionResp extends Response {
    @Override
    public void deCode() {
    }
}
