/*
 * Decodes an avatar upload result into the new avatar URL and the user id.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHeadResp extends Response {

	private String avatarURL;

	private int uid;


	public String getAvatarURL() {
		return avatarURL;
	}

	public int getUid() {
		return uid;
	}


	@Override
	protected void deCode() {
		JSONObject data = getData();
		if (data != null && !data.equals("")) {
			try {
				// The URL is read first, so a missing "id" still leaves avatarURL set and uid at
				// 0.
				this.avatarURL = data.getString("avatarURL");
				this.uid = data.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
