/*
 * Converts a point from BD-09 to GCJ-02 in polar form: it removes fixed offsets, then applies
 * small sine and cosine corrections.
 */
package com.zalvelio.simpleRent.util;

/**
 * Converts coordinates between the BD-09 (Baidu) and GCJ-02 (national survey) systems.
 */
public class JZLocationConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static LatLng bd09ToGcj02(LatLng bdLatLng) {
        double x = bdLatLng.longitude - 0.0065;
        double y = bdLatLng.latitude - 0.006;
        // z is the distance and theta the angle of the shifted point, each nudged by a term that
        // depends on the other coordinate through X_PI.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Back to Cartesian form: the sine part becomes the latitude and the cosine part the
        // longitude.
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
