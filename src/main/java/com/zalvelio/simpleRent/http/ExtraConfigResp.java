/*
 * Reads a single feature switch from the response data into isMqEnabled.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.Response;

import org.json.JSONObject;

public class ExtraConfigResp extends Response {

	/**
	 * Defaults to false and stays false when the data or its "switch" object is missing.
	 */
	private boolean isMqEnabled = false;

	public void setIsMqEnabled(boolean isMqEnabled) {
		this.isMqEnabled = isMqEnabled;
	}

	public boolean getIsMqEnabled() {
		return isMqEnabled;
	}

	@Override
	protected void deCode() {
		JSONObject jsonObject = getData();
		if (jsonObject != null && !jsonObject.equals("")) {
			try {
				JSONObject switchJson = jsonObject.optJSONObject("switch");
				if (switchJson != null) {
					// optInt returns 0 for a missing or non-numeric key, so an absent flag means
					// enabled. For example, a value of 1 gives false and a value of 0 gives true.
					isMqEnabled = switchJson.optInt("disabled_mei_qia") <= 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
