/*
 * Holds a region node with string coordinates and a list of child regions. A region can be built
 * from a string map or copied from another region.
 */
package com.zalvelio.simpleRent.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Region extends Tree {
    public String lng;
    public String lat;

    /**
     * "id" and "pid" must be decimal strings; for example "12" becomes 12. parseInt throws
     * NumberFormatException if either is null or not numeric.
     */
    public Region(Map<String, String> obj) {
        name = obj.get("name");
        id = Integer.parseInt(obj.get("id"));
        pid = Integer.parseInt(obj.get("pid"));
        lng = obj.get("lng");
        lat = obj.get("lat");
    }

    /**
     * Copies only the scalar fields. The copy gets its own empty subRegions list, so children are
     * not carried over.
     */
    public Region(Region r) {
        name = r.name;
        id = r.id;
        pid = r.pid;
        lng = r.lng;
        lat = r.lat;
    }

    public Region() {
    }

    public List<Region> subRegions = new ArrayList<>();

    public void addRegion(Region r) {
        subRegions.add(r);
    }

    @Override
    public int getPid() {
        return pid;
    }

    public String getRegionCode() {
        return String.valueOf(id);
    }

    public List<Region> getSubRegions() {
        return subRegions;
    }

    public int nextSize() {
        return subRegions.size();
    }

}
