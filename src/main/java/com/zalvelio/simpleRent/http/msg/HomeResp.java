/*
 * Decodes the whole data object of the home page response into one Home bean. With no data, the
 * home field keeps its old value, which is null at first.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Home;
import com.zalvelio.simpleRent.util.JSONUtil;

import org.json.JSONObject;

public class HomeResp extends Response {
    public Home home;


    @Override
    public void deCode() {
        JSONObject data = getData();
        if (null == data || data.equals("")) {
            return;
        }

        home = JSONUtil.decodeJSONObject(data, Home.class);
    }

    public Home getHome() {
        return home;
    }
}
