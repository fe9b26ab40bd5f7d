/*
 * Serializable map point whose location starts as an empty FPLocation, so a new Place always has
 * one. getLatLng builds a new Baidu LatLng from the stored floats on every call.
 */
package com.zalvelio.listingDetail;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A place on the map (a place search result, the listing or the user's position): name, address,
 * location, and tag, which the map uses to tell marker kinds apart.
 */
public class Place implements Serializable {

    public static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private int tag;
    private FPLocation location = new FPLocation();

    public Place() {
    }

    /**
     * From a place search result: name, address, location {lat, lng}.
     */
    public Place(JSONObject jsonObject) {
        // A null object yields a Place with null name and address and a location of 0, 0.
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string, not null, when a key is absent.
        name = jsonObject.optString("name");
        address = jsonObject.optString("address");
        JSONObject loc = jsonObject.optJSONObject("location");
        if (loc != null) {
            // optDouble gives NaN for a missing lat or lng, and the float cast keeps it as NaN.
            // Present values are narrowed to float precision.
            location.setLat((float) loc.optDouble("lat"));
            location.setLng((float) loc.optDouble("lng"));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public FPLocation getLocation() {
        return location;
    }

    public void setLocation(FPLocation location) {
        this.location = location;
    }

    public LatLng getLatLng() {
        return new LatLng(location.getLat(), location.getLng());
    }
}
