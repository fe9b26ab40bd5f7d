/*
 * Decodes the "region_listing" array into MapRegion objects through JsonUtil, gives each one the
 * count from its "listing_count" key, and reads itemsOrgCount alongside them.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.view.activity.map.MapRegion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapRegionResp extends Response {
    public ArrayList<MapRegion> list;
    public int itemsOrgCount;

    public MapRegionResp() {
        list = new ArrayList<MapRegion>();
    }

    @Override
    public void deCode() {
        JSONObject object = getData();
        if (object == null || object.equals("")) {
            return;
        }

        try {
            JSONArray items = object.getJSONArray("region_listing");
            // getInt throws when "itemsOrgCount" is missing, which ends decoding before any region
            // is added.
            itemsOrgCount = object.getInt("itemsOrgCount");
            int length = items.length();

            // The list is not cleared first, so each call appends to what it already holds.
            for (int i=0; i<length; i++) {
                JSONObject item = (JSONObject) items.getJSONObject(i);
                MapRegion mapRegion = JsonUtil.toObject(item.toString(), MapRegion.class);
                // A missing "listing_count" throws and stops the loop, keeping only the regions
                // added before it.
                mapRegion.setListingCount(item.getInt("listing_count"));
                list.add(mapRegion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<MapRegion> getList() {
        return list;
    }

    public int getItemsOrgCount() {
        return itemsOrgCount;
    }
}
