// Stand-in for the AMap SDK's factory of camera updates; only zooming is supported.
package com.amap.api.maps;

/** Creates {@link CameraUpdate}s. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Returns an update that sets the zoom level and keeps the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
