// Stand-in for the Baidu Map SDK's MapStatusUpdate, for running on the JVM: a change of centre
// and/or zoom, worked out against the map's status at the moment it is applied.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target; // null: keep the centre
    private final float zoom;    // NaN: keep the zoom
    private final int scrollX;   // pixels to move the centre by, when target is null
    private final int scrollY;

    MapStatusUpdate(LatLng target, float zoom, int scrollX, int scrollY) {
        this.target = target;
        this.zoom = zoom;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    MapStatus applyTo(MapStatus current, Projection projection) {
        LatLng newTarget = target;
        if (newTarget == null) {
            newTarget = current.target;
            if (scrollX != 0 || scrollY != 0) {
                Point centre = projection.toScreenLocation(current.target);
                newTarget = projection.fromScreenLocation(new Point(centre.x + scrollX, centre.y + scrollY));
            }
        }
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new MapStatus(newTarget, newZoom);
    }
}
