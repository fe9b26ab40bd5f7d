/*
 * Holds one place-search result decoded from JSON and gives its position as a LatLng when it has
 * one.
 */
package com.zalvelio.simpleRent.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 地点检索结果: name, address and location {lat, lng}. getLatLng() is null when the result has no
 * location.
 */
public class POIRegion implements Serializable {

    public static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public String uid;
    /**
     * NaN marks a missing coordinate. The no-arg constructor and a result without location keep
     * it, and getLatLng then returns null.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    public POIRegion() {
    }

    public POIRegion(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        name = jsonObject.optString("name");
        address = jsonObject.optString("address");
        uid = jsonObject.optString("uid");
        JSONObject location = jsonObject.optJSONObject("location");
        if (location != null) {
            // optDouble gives NaN when a key is absent or not a number, so a location with only
            // lat still reads as having no position.
            latitude = location.optDouble("lat");
            longitude = location.optDouble("lng");
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        // Both coordinates must be numbers; a position of 0,0 is still returned.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "POIRegion{name=" + name + ", address=" + address + ", lat=" + latitude + ", lng=" + longitude + "}";
    }
}
