/*
 * Response type whose deCode reads nothing from the data.
 */
package com.zalvelio.simpleRent.http.msg;

public class LookListingResp extends Response {

	@Override
	public void deCode() {
		
	}

}
