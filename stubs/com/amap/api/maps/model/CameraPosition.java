// Stand-in for the AMap SDK's camera position: the point the map is centred on and its zoom level.
package com.amap.api.maps.model;

/** An immutable camera position: map centre and zoom level. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
