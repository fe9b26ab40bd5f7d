/*
 * Reads the "updated" number from the response data into updated, which getUpdated returns.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONObject;

public class HouseHistoryPriceDeleteResp extends Response {

	public long updated;

	@Override
	public void deCode() {
		JSONObject obj = getData();
		
		if (obj == null || obj.equals("")) {
			return ;
		}
		
		// optLong yields 0 when the key is absent, so a missing field reads as zero.
		updated = obj.optLong("updated");
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
