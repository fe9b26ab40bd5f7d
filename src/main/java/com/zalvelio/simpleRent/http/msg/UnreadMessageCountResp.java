/*
 * Decodes the unread message count from the "count" key.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadMessageCountResp extends Response {
    private int unreadCount = 0;

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    protected void deCode() {
        JSONObject data = getData();
        if (data != null && !data.equals("")) {
            try {
                // When "count" is missing, getInt throws and the count keeps its previous value, 0
                // for a new response.
                unreadCount = data.getInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
