// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation (plain stand-in: a location fix
// handed to LocationClient.setDeviceLocation; carries what the app reads).
package com.baidu.location;

public class BDLocation {
    /** GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** Network fix. */
    public static final int TypeNetWorkLocation = 161;
    /** Offline fix. */
    public static final int TypeOffLineLocation = 66;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final float radius;
    private final int locType;

    /**
     * Unlike the SDK's BDLocation, which has setters, every field here is fixed at construction.
     */
    public BDLocation(double latitude, double longitude, String city, float radius, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.radius = radius;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }
}
