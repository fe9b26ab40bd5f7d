/*
 * Request for the user/logout path on the web base URL, with no fields of its own.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class LogoutReq extends BaseReq{
	
	
	public LogoutReq() {
		url = URLManager.sharedInstance().getGoWebBaseURL() + "user/logout";
	}

	

}
