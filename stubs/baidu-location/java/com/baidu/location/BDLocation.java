// Stand-in for the Baidu Location SDK's BDLocation, for running on the JVM: one position fix
// (latitude and longitude in degrees, accuracy radius in metres).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;

    /**
     * Package-private here, with final fields, whereas the SDK's BDLocation has a public
     * no-argument constructor and setters.
     */
    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius + "}";
    }
}
