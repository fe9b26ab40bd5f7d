/*
 * Static parser that turns a raw JSON string holding a results array into POIRegion objects,
 * dropping any entry whose coordinates are missing.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.POIRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDSearchResp {

    public BDSearchResp() {
    }

    /**
     * Never returns null. A JSONException from bad JSON, a missing results key or a non-object
     * element is printed, and the regions collected before it are returned. For example, three
     * results where the second is not an object yield at most the first region.
     */
    public static List<POIRegion> parseContext(String response) {

        List<POIRegion> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonElement = jsonArray.getJSONObject(i);
                POIRegion bdLocationInfo = new POIRegion(jsonElement);
                if (null != bdLocationInfo.getLatLng()) {
                    list.add(bdLocationInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
