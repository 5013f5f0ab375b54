// Stand-in for the AMap SDK's camera update: a change applied to a camera position, here a new
// zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change; made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {
    private final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }

    /** Returns the given position with this update's zoom. */
    CameraPosition apply(CameraPosition position) {
        return new CameraPosition(position.target, zoom);
    }
}
