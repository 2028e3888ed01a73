/*
 * Holds one immutable coordinate pair; both values are final and set once in the constructor,
 * latitude first.
 */
package com.garvorix.fishing.util.navigate;

/**
 * A coordinate point (latitude, longitude).
 */
public class Gps {

    private final double lat;
    private final double lon;

    public Gps(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
