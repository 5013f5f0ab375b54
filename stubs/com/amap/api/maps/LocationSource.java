// Stand-in for the AMap SDK's location source: the app supplies locations to the map through it.
package com.amap.api.maps;

import android.location.Location;

/** Supplies "my location" fixes to an {@link AMap}. */
public interface LocationSource {

    /** Starts delivering fixes to the given listener. */
    void activate(OnLocationChangedListener listener);

    /** Stops delivering fixes. */
    void deactivate();

    /** Receives fixes from a {@link LocationSource}. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
