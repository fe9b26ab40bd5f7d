/*
 * Holds a metro line or station from the city config. Lines and stations share this type, and a
 * line lists its stations in subList.
 */
package com.zalvelio.simpleRent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁线路及站点 from the city config (mapped by Gson): a line holds its stations in subList; a
 * station has a position (lat, lng).
 */
public class POIMetro extends Tree {

    public String lat;
    public String lng;
    /**
     * Starts as an empty list; setSubList can replace it with any list, including null.
     */
    public List<POIMetro> subList = new ArrayList<POIMetro>();

    public List<POIMetro> getSubList() {
        return subList;
    }

    public void setSubList(List<POIMetro> subList) {
        this.subList = subList;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
