/*
 * Reads the user id, mobile and token from the data of a login response.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONObject;

public class LoginResp extends Response {
	
	public long id;
	public String mobile;
	public String token;
	
	@Override
	public void deCode() {
		JSONObject data = getData();
		if(data == null || data.equals("")){
			return;
		}
		try {
			// optInt gives 0 for a missing id, and the value widens into the long field. optString
			// gives an empty string for a missing mobile or token.
			id = data.optInt("id");
			mobile = data.optString("mobile");
			token = data.optString("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getToken() {
		return token;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
