// Stand-in for the Baidu Location SDK's LocationClientOption, for running on the JVM: how a
// LocationClient locates. Only the scan span changes what the stand-in does (how often a started
// client repeats its fix); the stand-in's position has no GPS source and its coordinates are
// always given as they are set (see LocationClient).
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000, the client makes one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
