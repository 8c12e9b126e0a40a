/*
 * Stand-in for the geolocator plugin's location service class (the plugin comes from pub, which no
 * Maven registry serves). The app reads only its static field k; this stand-in runs no service, so
 * the field stays at its default.
 */
package com.baseflow.geolocator;

public final class GeolocatorLocationService {
    public static int k;
}
