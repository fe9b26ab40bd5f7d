/*
 * Map listing request for the listing/listMap path. It carries a position, an offset, and a
 * comma-separated string of listing ids that addListingId builds.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class MapRegionListingByLatLngReq extends FilterReq {

    public String lids;
    public double lat;
    public double lng;
    public double offset;
    public MapRegionListingByLatLngReq() {
        // Starting from an empty string lets addListingId test the length without a null check.
        lids = "";
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/listMap";
    }

    // appends the id to the comma-separated id list
    public void addListingId(int id) {
        StringBuilder sb = new StringBuilder(lids);
        // The comma is added only when ids are already present. Adding 7 and then 12 gives "7" and
        // then "7,12", with no leading comma.
        if (lids.length() > 0)
            sb.append(",");
        sb.append(String.valueOf(id));
        lids = sb.toString();
    }

    public double getLat() {
        return lat;
    }

    public String getLids() {
        return lids;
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

    public void setLids(String lids) {
        this.lids = lids;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    @Override
    public void enCode() {

    }
}
