/*
 * Paged filter request for the house/onePriceList path on the web base URL.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class OnePriceHouseListReq extends FilterListReq {
	
	public OnePriceHouseListReq() {
		url = URLManager.sharedInstance().getGoWebBaseURL() + "house/onePriceList";
	}

	@Override
	public void enCode() {

	}

}
