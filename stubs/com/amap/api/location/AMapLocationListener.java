// Stand-in for the AMap location SDK's listener: an Android LocationListener that also receives
// AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

/** Receives fixes requested through {@link LocationManagerProxy}. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
