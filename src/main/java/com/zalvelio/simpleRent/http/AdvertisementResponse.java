/*
 * Decodes a response whose data object maps onto one AdvertisementEntry, after the parent Response
 * decoding has run.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.util.JSONUtil;

public class AdvertisementResponse extends Response {
	private AdvertisementEntry advertisement;

	@Override
	protected void deCode() {
		super.deCode();
		// advertisement is only set here, so getAdvertisement returns null until deCode has run.
		advertisement = JSONUtil.decodeJSONObject(getData(), AdvertisementEntry.class);
	}

	public AdvertisementEntry getAdvertisement() {
		return advertisement;
	}

}
