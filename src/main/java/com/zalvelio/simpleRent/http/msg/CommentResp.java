/*
 * Response for comment calls with an empty deCode, so no reply data is parsed into fields.
 */
package com.zalvelio.simpleRent.http.msg;

public class CommentResp extends Response{

	@Override
	protected void deCode() {
	}
}
