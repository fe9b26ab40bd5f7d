/*
 * Plain data object for one map region, with getters, setters and no logic. RegionModel's
 * MapRegion constructor copies id, pid, name, latLng and listingCount from it but not address, so
 * a new field reaches the map only if RegionModel copies it too.
 */
package com.zalvelio.simpleRent.view.activity.map;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 地图区域: a region with the number of listings in it, mapped by Gson from a region_listing item
 * (id, pid, name, address, latLng {latitude, longitude}); listingCount is set from listing_count.
 */
public class MapRegion implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    public static final long serialVersionUID = 1L;


    private int id;
    private int pid;
    private String name;
    private String address;
    private LatLng latLng;
    /**
     * Primitive, so it reads 0 when it is never set.
     */
    private int listingCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public int getListingCount() {
        return listingCount;
    }

    public void setListingCount(int listingCount) {
        this.listingCount = listingCount;
    }
}
