/*
 * Reads the city name from the response at data.location.content.address_detail.city and resolves
 * it to a City through CityManager's name lookup.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;

import org.json.JSONObject;

public class CityLocationResp extends Response {

    public City city;

    /**
     * city stays null, or keeps an earlier value, when any level of that path is missing or the
     * name is empty. Any exception is printed and swallowed, so callers see the same unchanged
     * field.
     */
    @Override
    public void deCode() {
        JSONObject data = getData();
        if (null == data || data.equals("")) {
            return;
        }

        try {
            JSONObject location = data.optJSONObject("location");
            if (null != location) {
                JSONObject content = location.optJSONObject("content");
                if (null != content) {
                    JSONObject addressDetail = content.optJSONObject("address_detail");
                    if (null != addressDetail) {
                        String cityName = addressDetail.optString("city");
                        if (Valid.isStringOk(cityName)) {
                            // Whatever CityManager returns for the name is stored as it is.
                            city = CityManager.shareInstance().getCityWithName(cityName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public City getCity() {
        return city;
    }
}
