/*
 * Runs background location reporting. An alarm re-sends this service the location action every two
 * minutes in working mode, or every four minutes otherwise. Each time the service requests
 * location data and posts each fix it receives to the server while a user is logged in. It pairs
 * with DaemonService: when either one is destroyed, it starts the other with a destroy action so
 * the survivor can restart it. The alarm is set at creation and again on the reset action, which
 * re-reads the working mode flag.
 */
package com.hn.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.hn.client.api.driver.LocationApi;
import com.hn.client.data.AppSession;
import com.hn.client.session.UserSession;

public class CoreService extends Service implements AMapLocationListener
{
    /**
     * Created on the first location request and kept until onDestroy, which removes its updates
     * and releases it.
     */
    private LocationManagerProxy locationManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scheduleAlarm(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A sticky restart can deliver a null intent; the null check lets that case fall through
        // every branch.
        String action = (intent != null ? intent.getAction() : null);
        // DaemonService has been destroyed, so this starts it again.
        if ("com.hn.intent.action.DAEMON_SERVICE_DESTROY".equals(action)) {
            Intent daemonIntent = new Intent(this, DaemonService.class);
            startService(daemonIntent);

        } else if ("com.hn.intent.action.DAEMON_ALARM".equals(action)) {
            // 这里不用处理

        } else if ("com.hn.intent.action.RESET_WORKING_MODE".equals(action)) {
            // Re-reads working mode and replaces the alarm with the matching interval.
            scheduleAlarm(true);

        } else if ("com.hn.intent.action.LOCATION_SERVICE".equals(action)) {
            requestLocation();
        }

        return START_STICKY;
    }

    /**
     * Drops the earlier listener registration before requesting again, so repeated alarms do not
     * stack listeners on this service.
     */
    private void requestLocation() {
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
        } else {
            locationManager.removeUpdates(this);
        }
        locationManager.requestLocationData("lbs", -1, 0, this);
    }

    /**
     * Reads the uid from UserSession to pick the app store whose working mode sets the period: 2 *
     * 60 * 1000 = 120000 ms when working, and 240000 ms otherwise.
     */
    private void scheduleAlarm(boolean firstTime) {
        String uid = UserSession.getInstance().getLoginUid();
        boolean workingMode = AppSession.getInstance().getAppStore(uid).isWorkingMode();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("com.hn.intent.action.LOCATION_SERVICE");

        // Cancelling an equal pending intent removes the alarm set by an earlier call, so only one
        // repeating location alarm exists at a time.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        // The wakeup alarm type is chosen when firstTime is true, and both callers here pass true.
        alarmManager.setRepeating(firstTime ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                15 * 1000,
                workingMode ? 2 * 60 * 1000 : 4 * 60 * 1000,
                pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Still null if no location request has happened yet.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;

        // 通知守护进程核心服务已销毁
        Intent intent = new Intent(this, DaemonService.class);
        intent.setAction("com.hn.intent.action.CORE_SERVICE_DESTROY");
        startService(intent);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes are dropped when nobody is logged in. The time is sent in seconds, which is why it
        // is divided by 1000.
        if (location != null && UserSession.getInstance().isLoggedIn()) {
            String location_province = location.getProvince();
            String location_city = location.getCity();
            String location_district = location.getDistrict();
            String location_address = location.getAddress();

            LocationApi api = new LocationApi(null);
            api.postLocation(location.getLongitude(), location.getLatitude(),
                    location.getTime() / 1000,
                    location_province, location_city, location_district, location_address,
                    new LocationReportCallback(location));
        }
    }

    /**
     * These platform callbacks are required by the listener interface; only AMapLocation updates
     * are acted on.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
