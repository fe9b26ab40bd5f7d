/*
 * Business list request that uses a page size of 20 instead of the default 10.
 */
package com.zalvelio.simpleRent.http.msg;

public class BusinessReq extends BaseListRequest{

	public BusinessReq(){
		limit = 20;
		url = DomainManager.sharedInstance().getBaseURL() + "business/list";
	}
	@Override
	protected void enCode() {

	}

}
