// Stand-in for the Baidu Map SDK's Projection, for running on the JVM: converts between points on
// the map view (pixels from its top-left corner) and latitude/longitude, for the map's status at
// the time the projection was taken. It uses the spherical Mercator projection; at zoom level z
// one density-independent pixel spans 2^(18 - z) Mercator metres, so a phone screen shows about
// the same area at any screen density.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapStatus status;
    private final float centreX;
    private final float centreY;
    private final double metresPerPixel;

    Projection(MapStatus status, float centreX, float centreY, float density) {
        this.status = status;
        this.centreX = centreX;
        this.centreY = centreY;
        this.metresPerPixel = Math.pow(2, 18 - status.zoom) / density;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = centreX + (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) / metresPerPixel;
        double y = centreY - (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) / metresPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercatorX(status.target.longitude) + (point.x - centreX) * metresPerPixel;
        double y = mercatorY(status.target.latitude) - (point.y - centreY) * metresPerPixel;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    double metresPerPixel() {
        return metresPerPixel;
    }

    static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    static double longitudeOf(double mercatorX) {
        return Math.toDegrees(mercatorX / EARTH_RADIUS);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY / EARTH_RADIUS)) - Math.PI / 2);
    }
}
