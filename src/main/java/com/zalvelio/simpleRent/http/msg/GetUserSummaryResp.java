/*
 * Decodes the response data into a single User through UserUtil. The parent decoding is not
 * called, and toString returns only the class name.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.util.UserUtil;

import org.json.JSONObject;

public class GetUserSummaryResp extends Response{

	private User user;

	public User getUser() {
		return user;
	}

	@Override
	protected void deCode() {
		JSONObject json = getData();
		user = UserUtil.paserJsonObject(json);
	}

	@Override
	public String toString() {
		return "GetUserSummaryResp";
	}
}
