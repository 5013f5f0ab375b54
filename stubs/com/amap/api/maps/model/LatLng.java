// Stand-in for the AMap SDK's geographic coordinate: a latitude/longitude pair in degrees.
package com.amap.api.maps.model;

/** An immutable latitude/longitude pair in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
