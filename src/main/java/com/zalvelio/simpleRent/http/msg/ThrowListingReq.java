/*
 * Request that adds a customer order at the base URL's "orders/addCustomerOrder", with contact,
 * region, address and area fields; orderType starts at 1.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class ThrowListingReq extends BaseReq {
	public int orderType = 1;

	public String realName;
	public String mobile;
	public String region;
	public String address;
	//面积
	public String area;


	public ThrowListingReq() {
		url = URLManager.sharedInstance().getBaseURL() + "orders/addCustomerOrder";
	}

	@Override
	public void enCode() {

	}
}
