// Stand-in for the Baidu Map SDK's Overlay, for running on the JVM: something drawn on a map.
// The only kind the app adds is the Marker.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    long order; // insertion order, to draw and hit-test overlays of equal zIndex

    Overlay() {
    }
}
