/*
 * Converts each element of the "items" array into a MapListing through ListingUtil and keeps that
 * element's raw JSON on it. The results fill list, which getList returns.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.view.activity.map.MapListing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapLatLngResp extends Response {
    public ArrayList<MapListing> list;

    public MapLatLngResp() {
        list = new ArrayList<MapListing>();
    }

    @Override
    public void deCode() {
        JSONObject object = getData();
        if (object == null || object.equals("")) {
            return;
        }

        try {
            JSONArray items = object.getJSONArray("items");
            int length = items.length();

            // Cleared only after "items" has been fetched, so a response without that array leaves
            // the earlier list intact. A successful call replaces the earlier contents instead of
            // appending to them.
            list.clear();

            for (int i=0; i<length; i++) {
                JSONObject item = (JSONObject) items.getJSONObject(i);
                MapListing mapListing = ListingUtil.getMapListingWithJSONObject(item);
                mapListing.setJson(item);
                list.add(mapListing);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<MapListing> getList() {
        return list;
    }
}
