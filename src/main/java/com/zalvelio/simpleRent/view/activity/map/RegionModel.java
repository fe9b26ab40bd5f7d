/*
 * Turns two sources into one read-only region: the MapRegion constructor copies fields, and the
 * Map constructor parses strings. Neither throws on bad input. A null source leaves both ids at 0
 * and the name and centre null, bad ids become 0, and the config path never sets listingCount, so
 * it stays 0.
 */
package com.zalvelio.simpleRent.view.activity.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Map;

/**
 * A region the map moves to: id, parent id, name, centre and listing count. Built from a map
 * region of the server or from a config region entry (id, pid, name, lat, lng as strings).
 */
public class RegionModel {

    private int id;
    private int pid;
    private String name;
    private LatLng latLng;
    private int listingCount;

    public RegionModel(MapRegion region) {
        if (region == null) {
            return;
        }
        id = region.getId();
        pid = region.getPid();
        name = region.getName();
        latLng = region.getLatLng();
        listingCount = region.getListingCount();
    }

    public RegionModel(Map<String, String> region) {
        if (region == null) {
            return;
        }
        id = parseInt(region.get("id"));
        pid = parseInt(region.get("pid"));
        name = region.get("name");
        try {
            // Both values must parse or the centre is null; e.g. lat "31.2" with no lng calls
            // parseDouble(null), which throws NullPointerException and leaves latLng null.
            latLng = new LatLng(Double.parseDouble(region.get("lat")), Double.parseDouble(region.get("lng")));
        } catch (NullPointerException | NumberFormatException e) {
            latLng = null;
        }
    }

    /**
     * Integer.parseInt(null) also throws NumberFormatException, so a missing key gives 0, as does
     * "12a".
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getListingCount() {
        return listingCount;
    }
}
