/*
 * Holds one nearby metro station's travel time, station and line names and ids, filled from JSON
 * by decode or field by field through the setters.
 */
package com.zalvelio.simpleRent.bean;

import org.json.JSONObject;

public class NearestMetro implements DecodeInterface {
    private int gotoTime;
    private String stationName;
    private String lineName;
    private long metroId;
    private long lineId;


    /**
     * A null object leaves every field as it was. Absent keys give 0 for the numbers and an empty
     * string for the names, as org.json's opt methods do. Both ids are read with optInt and then
     * widened into the long fields.
     */
    @Override
    public void decode(JSONObject object) {
        if (object != null) {
            this.gotoTime = object.optInt("gotoTime");
            this.stationName = object.optString("stationName");
            this.lineName = object.optString("lineName");
            this.metroId = object.optInt("metroId");
            this.lineId = object.optInt("lineId");
        }
    }

    public int getGotoTime() {
        return gotoTime;
    }

    public void setGotoTime(int gotoTime) {
        this.gotoTime = gotoTime;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationTime(String stationName) {
        this.stationName = stationName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public long getMetroId() {
        return metroId;
    }

    public void setMetroId(long metroId) {
        this.metroId = metroId;
    }

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }
}
