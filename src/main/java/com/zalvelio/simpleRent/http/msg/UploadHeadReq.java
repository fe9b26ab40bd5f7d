/*
 * Avatar upload request on the main base URL's "file/uploadAvatar" path.
 */
package com.zalvelio.simpleRent.http.msg;

public class UploadHeadReq extends DdzBaseRequest{

	public UploadHeadReq(){
		url=DomainManager.sharedInstance().getBaseURL()+"file/uploadAvatar";
	}
	@Override
	protected void enCode() {

	}

}
