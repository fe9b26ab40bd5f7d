/*
 * Response to a user summary edit that decodes no fields.
 */
package com.zalvelio.simpleRent.http.msg;

public class UserSummaryEditResp extends Response {
	@Override
	protected void deCode() {
		
	}
}
