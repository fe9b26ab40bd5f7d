/*
 * Response whose deCode fetches the data and reads no fields from it.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONObject;

public class PlaceResp extends Response {

	@Override
	public void deCode() {
		
		JSONObject object = getData();
		if (object == null || object.equals("")) {
			return ;
		}
	}

}
