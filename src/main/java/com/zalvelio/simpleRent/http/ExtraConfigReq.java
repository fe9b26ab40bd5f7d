/*
 * Request for extra server configuration on the base URL's config/getExtraConfig path, with an
 * empty enCode override.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.DdzBaseRequest;
import com.zalvelio.simpleRent.http.msg.DomainManager;

public class ExtraConfigReq extends DdzBaseRequest {

	public ExtraConfigReq() {
		url = DomainManager.sharedInstance().getBaseURL() + "config/getExtraConfig";
	}

	@Override
	protected void enCode() {
	}

}
