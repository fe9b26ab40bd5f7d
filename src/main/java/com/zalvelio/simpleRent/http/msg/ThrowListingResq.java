/*
 * Response to the customer order request; deCode reads no fields.
 */
package com.zalvelio.simpleRent.http.msg;

public class ThrowListingResq extends Response {
	@Override
	public void deCode() {

		if (getData() == null) {
			return;
		}
	}
}
