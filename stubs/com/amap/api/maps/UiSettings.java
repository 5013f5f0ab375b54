// Stand-in for the AMap SDK's map UI settings; the flags are stored but the placeholder map
// draws no controls.
package com.amap.api.maps;

/** On-map control settings of an {@link AMap}. */
public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
