// Stand-in for the Baidu Map SDK's LatLngBounds, for running on the JVM. The app only ever feeds
// points to a Builder, which keeps the south, west, north and east edges of the points included.
package com.baidu.mapapi.model;

public final class LatLngBounds {

    private LatLngBounds() {
    }

    /**
     * This Builder has no build(), unlike the Baidu SDK's, so the edges it keeps can never be
     * turned into a LatLngBounds.
     */
    public static final class Builder {
        private double south = Double.NaN;
        private double west;
        private double north;
        private double east;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (Double.isNaN(south)) {
                south = north = point.latitude;
                west = east = point.longitude;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }
    }
}
