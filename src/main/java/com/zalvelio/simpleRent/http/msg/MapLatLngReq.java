/*
 * Map count request for the listing/listMapCount path. It carries a latitude, a longitude and an
 * offset as doubles, on top of the filter values it inherits from FilterReq.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class MapLatLngReq extends FilterReq {
    public double lat;
    public double lng;
    public double offset;
    public MapLatLngReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/listMapCount";
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getOffset() {
        return offset;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * Encoding adds nothing of its own here.
     */
    @Override
    public void enCode() {

    }
}
