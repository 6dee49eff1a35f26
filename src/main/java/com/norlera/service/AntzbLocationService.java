/*
 * Registers with the platform LocationManager for GPS updates. Each fix is mirrored into this
 * instance, which clients read through AntBinder, and into the shared AntzbLocationManager.
 * onDestroy unregisters and clears the shared value, so a stopped service leaves no stale fix
 * behind.
 */
package com.norlera.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.norlera.utils.LogUtils;

/**
 * GPS定位服务：向系统GPS定位源请求位置，收到的位置交给AntzbLocationManager
 */
public class AntzbLocationService extends Service implements LocationListener {

    private static final String TAG = "AntzbLocationService";
    private LocationManager mLocationManager;
    private volatile Location mLocation;
    private final AntBinder mBinder = new AntBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Updates arrive at most about once per 1000 ms with a minimum distance of 0, so fixes
            // keep coming even when the device does not move.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } catch (SecurityException e) {
            // Without the permission the service keeps running but never gets a fix, so both the
            // binder and the manager keep returning null.
            LogUtils.show(TAG, "没有定位权限");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Updates are removed before the shared value is cleared, so no later callback can write a
        // fix back after the null.
        mLocationManager.removeUpdates(this);
        AntzbLocationManager.getInstance().setGpsLocation(null);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        AntzbLocationManager.getInstance().setGpsLocation(location);
    }

    /**
     * Status and provider changes are ignored. When the provider is disabled, the last fix simply
     * stays in place.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public class AntBinder extends Binder {
        public Location getLocation() {
            return mLocation;
        }
    }
}
