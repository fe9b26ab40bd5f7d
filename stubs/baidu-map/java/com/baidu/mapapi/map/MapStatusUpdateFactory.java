// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory, for running on the JVM: makes the
// centre/zoom changes the app asks the map for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, 0, 0);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(latLng, zoom, 0, 0);
    }

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus.target, mapStatus.zoom, 0, 0);
    }

    /** Moves the centre by x pixels to the right and y pixels down. */
    public static MapStatusUpdate scrollBy(int x, int y) {
        return new MapStatusUpdate(null, Float.NaN, x, y);
    }
}
