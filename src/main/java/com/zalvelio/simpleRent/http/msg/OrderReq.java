/*
 * Request for the order/list path on the web base URL.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class OrderReq extends BaseReq{
	
	public OrderReq() {
		url = URLManager.sharedInstance().getGoWebBaseURL() + "order/list";
	}

}
