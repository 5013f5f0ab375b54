// Stand-in for the AMap location SDK's location manager: forwards requests to Android's
// LocationManager and reverse-geocodes each fix with android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Requests location fixes for {@link AMapLocationListener}s. */
public class LocationManagerProxy {
    private static final String TAG = "LocationManagerProxy";

    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Returns a new proxy for the given context's application. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * Requests fixes from the provider ("lbs" means the network provider); a minTime of -1 asks
     * for one fix only. An earlier request of the same listener is replaced.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        removeUpdates(listener);
        if (listener == null || manager == null) {
            return;
        }
        String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        Forwarder forwarder = new Forwarder(listener);
        try {
            if (minTime == -1) {
                manager.requestSingleUpdate(name, forwarder, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(name, minTime, minDistance, forwarder,
                        Looper.getMainLooper());
            }
            listeners.put(listener, forwarder);
        } catch (SecurityException e) {
            Log.w(TAG, "No permission for provider " + name, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Cannot use provider " + name, e);
        }
    }

    /** Stops the fixes of the given listener. */
    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
    }

    /** Stops the fixes of all listeners. */
    public void destroy() {
        for (LocationListener forwarder : listeners.values()) {
            manager.removeUpdates(forwarder);
        }
        listeners.clear();
    }

    /** Turns a fix into an AMapLocation with address details where the geocoder has them. */
    private AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                result.setAddress(addresses.get(0));
            }
        } catch (IOException e) {
            Log.w(TAG, "Geocoder failed", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Geocoder failed", e);
        }
        return result;
    }

    /** The Android listener registered for one app listener. */
    private final class Forwarder implements LocationListener {
        private final AMapLocationListener target;

        Forwarder(AMapLocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            target.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            target.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            target.onProviderDisabled(provider);
        }
    }
}
