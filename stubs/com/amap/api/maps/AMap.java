// Stand-in for the AMap SDK's map object: keeps the camera position, the listeners and the
// "my location" state of the placeholder map shown by MapView.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/** The map controller; obtained from {@link MapView#getMap()}. */
public class AMap {
    /** My-location type: locate once and centre the map on the fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final MyLocationListener myLocationListener = new MyLocationListener();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private boolean loaded;

    AMap() {
    }

    /** Supplies the contents of a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Told while and after the camera moves. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Told when an info window is clicked. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Told once the map has loaded. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Told when a marker is clicked; returns true if the click was consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told when "my location" changes. */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /** Returns this map's single settings object. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Sets where "my location" comes from; an active old source is deactivated first. */
    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateSource();
    }

    /** Turns "my location" on (activating the source, if any) or off (deactivating it). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateSource();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** Applies the update to the current position and tells the camera listener. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
    }

    /** Called by {@link MapView} when it is attached; tells the loaded listener once. */
    void onMapViewAttached() {
        if (!loaded && mapLoadedListener != null) {
            loaded = true;
            mapLoadedListener.onMapLoaded();
        }
    }

    private void updateSource() {
        if (myLocationEnabled && !sourceActive && locationSource != null) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /** Receives fixes from the location source and centres the map on them. */
    private final class MyLocationListener implements LocationSource.OnLocationChangedListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || !sourceActive) {
                return;
            }
            myLocation = location;
            setCamera(new CameraPosition(
                    new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
    }
}
