/*
 * Request parameters that carry a single id on top of RequestParams.
 */
package com.zalvelio.simpleRent.model.http.request;

import com.calrerel.common.model.http.RequestParams;

public class ListingParams extends RequestParams {

	long id;

	public long getId() {
		return id;
	}

	public void setId(long value) {
		id = value;
	}
}
