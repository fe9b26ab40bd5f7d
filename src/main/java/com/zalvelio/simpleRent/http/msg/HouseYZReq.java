/*
 * Detail request for the house/detail path on the YZ web base URL, identified by the id field.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class HouseYZReq extends BaseReq {

	public String id;

	public HouseYZReq() {
		url = URLManager.sharedInstance().getYZGoWebBaseURL()  + "house/detail";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
