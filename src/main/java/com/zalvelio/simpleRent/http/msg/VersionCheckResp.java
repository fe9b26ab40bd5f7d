/*
 * Response to the update check; deCode copies "msg" and "path" from the data object into message
 * and downLoadURL.
 */
package com.zalvelio.simpleRent.http.msg;

import org.json.JSONObject;

public class VersionCheckResp extends Response {

    public String message;
    public String downLoadURL;
    public boolean hasNewVersion;
    @Override
    public void deCode() {
        JSONObject data = getData();
        if (data == null || data.equals("")) {
            return;
        }
        this.message = data.optString("msg");
        this.downLoadURL = data.optString("path");
        // optInt gives 0 when "newVersion" is missing, so hasNewVersion is false then; a value
        // such as 1 makes it true.
        this.hasNewVersion = data.optInt("newVersion") > 0;
    }

    public String getDownLoadURL() {
        return downLoadURL;
    }

    public boolean getHasNewVersion() {
        return hasNewVersion;
    }

    public String getMessage() {
        return message;
    }

}
