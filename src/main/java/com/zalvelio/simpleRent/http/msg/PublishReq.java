/*
 * Publish-listing request on the main base URL; it carries the items string, and enCode adds
 * nothing here.
 */
package com.zalvelio.simpleRent.http.msg;

public class PublishReq extends DdzBaseRequest{
	public PublishReq(){
		url=DomainManager.sharedInstance().getBaseURL()+"listing/publish";
	}
	

	private String items;

	@Override
	protected void enCode() {
		
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
	
}
