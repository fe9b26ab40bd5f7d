/*
 * Recent-listings request on the Go "listing/list" path, defaulting to type "1" and sorting by
 * "updated".
 */
package com.zalvelio.simpleRent.http.msg;

public class RecentReq extends BaseListRequest{

	public RecentReq(){
		url=DomainManager.sharedInstance().getGoBaseURL()+"listing/list";
		type="1";
		setBy("updated");
	}
	
	public String type;
	public  int uid;
	@Override
	protected void enCode() {
		
		
	}

}
