/*
 * Decodes a registration result into the numeric user id and the euid string.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResp extends Response {

	private int uid;
	private String euid;

	public int getUid() {
		return uid;
	}

	public String getEuid() {
		return euid;
	}


	@Override
	protected void deCode() {
		JSONObject data = getData();
		if (data != null && !data.equals("")) {
			try {
				// euid is read before id, so a missing "id" leaves euid set and uid at 0.
				this.euid = data.getString("euid");
				this.uid = data.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public String toString() {
		// Prints euid under the label "sig", along with the inherited error code and message.
		return "RegisterResp [uid=" + uid + ", sig=" + euid + ", err_code="
				+ err_code + ", err_msg=" + err_msg + "]";
	}
}
