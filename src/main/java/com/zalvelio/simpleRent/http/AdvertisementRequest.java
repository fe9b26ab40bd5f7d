/*
 * Request for the welcome advertisement config. Its URL is the app server base URL plus the
 * welcome-ad path, and it adds no fields of its own.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.DdzBaseRequest;
import com.zalvelio.simpleRent.http.msg.DomainManager;

public class AdvertisementRequest extends DdzBaseRequest{
	public AdvertisementRequest(){
		url = DomainManager.sharedInstance().getBaseURL() + "config/getWelcomeAd";
	}
}
