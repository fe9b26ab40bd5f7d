/*
 * Decodes the current user's publish permission and account activation state, each sent as an
 * integer flag.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPermissionResp extends Response {
    /**
     * 当前登录的用户是否有权限发布房源
     */
    public boolean hasPublishPermission;

    /**
     * 当前登录的用户的账户是否已被激活
     */
    public boolean isCurrentLoadAccountActived;

    @Override
    protected void deCode() {
        JSONObject data = getData();
        if (data != null && !data.equals("")) {
            try {
                // Both keys are read before either flag is assigned, so if either is missing, both
                // flags keep their earlier values. Any non-zero value counts as true; for example,
                // publish 2 gives true.
                int publish = data.getInt("publish");
                int activate = data.getInt("activated");
                hasPublishPermission = (publish != 0);
                isCurrentLoadAccountActived = (activate != 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
