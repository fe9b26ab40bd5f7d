/*
 * Serializable latitude and longitude pair held by Place. Both are floats and stay 0 until set.
 */
package com.zalvelio.listingDetail;

import java.io.Serializable;

/**
 * 经纬度 of a Place.
 */
public class FPLocation implements Serializable {

    public static final long serialVersionUID = 1L;

    private float lat;
    private float lng;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
