// Stand-in for the Baidu Map SDK's Marker, for running on the JVM: an icon pinned with its bottom
// centre to a point of the map. The map view draws it and reports taps on it.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final Bundle extraInfo;
    final String title;
    BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo, String title, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
        this.title = title;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon == null ? null : icon.copy();
        if (map != null) {
            map.invalidate();
        }
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (map != null) {
            map.invalidate();
        }
    }
}
