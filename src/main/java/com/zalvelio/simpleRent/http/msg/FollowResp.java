package com.zalvelio.simpleRent.http.msg;

/**
 * Response for follow calls with an empty deCode, so no reply data is parsed into fields.
 */
public class FollowResp extends Response{

	@Override
	protected void deCode() {
	}
}
